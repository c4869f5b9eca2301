/*
 * Checks what a member and a moderator can do to topics and to the moderation queue. topics() logs
 * in, opens the Forums tab, waits for its six forums, opens one and waits for the given number of
 * topic rows; the tests then act on the list it returns and the tab it stores. act() long-presses
 * a row and picks an entry from the dialog that follows. modLogin() passes the extra moderator
 * password, which the moderation entries need first. Toasts are reset before actions whose result
 * is read from a "Done" toast, so an earlier toast cannot satisfy the wait.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.MoveTopicActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabModerateActivity;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ModerationTest extends ForumTest {
	private ForumNavigateActivity host;
	/**
	 * The Forums tab activity, kept for menu calls and for handing it the move result.
	 */
	private Activity tab;

	/** Logs the user in and opens the forum's topics in the Forums tab. */
	private ListView topics(String user, String forum, int count) {
		host = App.launchAs(user);
		tab = App.tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		App.await(() -> App.list(tab) != null && App.list(tab).getCount() == 6);
		App.click(App.list(tab), forum, false);
		App.await(() -> App.rows(App.list(tab)).size() == count);
		return App.list(tab);
	}

	private void act(ListView list, String topic, String item) {
		App.click(list, topic, true);
		App.pick(item);
	}

	/** The moderator's second login (dialog 32), first with a wrong password. */
	private void modLogin(ListView list, String topic) {
		// The row count is taken first, so the wait after the correct password can tell the list
		// was reloaded to the same size.
		int rows = App.rows(list).size();
		act(list, topic, "Moderate");
		App.confirm("wrong");
		// The wrong password must be refused with this toast before the correct one is tried.
		App.await(() -> "Wrong moderator password".equals(ShadowToast.getTextOfLatestToast()));
		act(list, topic, "Moderate");
		App.confirm("mod-pw");
		App.await(() -> !App.status(host).isModLoginNeeded() && App.rows(list).size() == rows);
	}

	@Test
	public void memberGetsNoModeratorEntries() {
		ListView list = topics("alice", "Help", 2);
		App.click(list, "Battery", true);
		// A plain member's long press offers only Open and Subscribe.
		assertEquals("[Open, Subscribe]", App.rows(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).toString());
	}

	@Test
	public void moderatorLogsInThenSticksClosesMovesAndDeletes() {
		ListView list = topics("mod", "Off topic", 20);
		// The trailing newline ends the title inside the row text, so matching "Chat topic 23\n"
		// cannot hit a longer title that starts with the same words.
		modLogin(list, "Chat topic 23\n");
		act(list, "Chat topic 23\n", "Moderate");
		App.pick("Stick");
		// A stuck topic shows at the top with a "! " prefix; after Close it also carries
		// "(closed)".
		App.await(() -> App.rows(list).get(0).contains("! Chat topic 23\n"));
		act(list, "Chat topic 23\n", "Moderate");
		App.pick("Close");
		App.await(() -> App.rows(list).get(0).contains("! (closed) Chat topic 23\n"));
		act(list, "Chat topic 22\n", "Moderate");
		App.pick("Move");
		MoveTopicActivity move = App.started(MoveTopicActivity.class);
		App.await(() -> App.list(move).getCount() > 0);
		App.click(App.list(move), "Help", false);
		App.await(move::isFinishing);
		// The tab gets the move result directly, by reflection because onActivityResult is
		// protected: request code 21 with RESULT_OK and no data must make the tab drop the moved
		// row.
		ReflectionHelpers.callInstanceMethod(tab, "onActivityResult", ClassParameter.from(int.class, 21),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		assertFalse(App.rows(list).toString().contains("Chat topic 22\n"));
		act(list, "Chat topic 21\n", "Delete topic");
		App.confirm(null);
		App.await(() -> !App.rows(list).toString().contains("Chat topic 21\n"));
		App.menu(tab, 0);
		// After menu item 0 the list is full again at 20 rows and the deleted topic stays gone.
		App.await(() -> App.rows(list).size() == 20 && !App.rows(list).toString().contains("Chat topic 21\n"));
		act(list, "Chat topic 20\n", "Moderate");
		ShadowToast.reset();
		// Records the list size each time a progress dialog closes; one entry of 20 is expected
		// per action, so the record reads [20] after Approve and [20, 20] after menu item 0.
		List<Integer> closes = App.rowsAtProgressClose(tab);
		App.pick("Approve");
		App.await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
		App.await(() -> App.rows(list).size() == 20 && App.rows(list).toString().contains("Chat topic 20\n"));
		App.await(() -> closes.equals(Arrays.asList(20)));
		App.menu(tab, 0);
		App.await(() -> closes.equals(Arrays.asList(20, 20)));
	}

	@Test
	public void moderatorBansAnAuthorAndDeletesAllTheirPosts() throws Exception {
		ListView list = topics("mod", "Help", 2);
		modLogin(list, "How to reset");
		act(list, "How to reset", "Ban author");
		ShadowToast.reset();
		App.confirm("spam");
		App.await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in as bob directly through the engine shows the ban took effect and carries the
		// reason typed into the dialog.
		HashMap login = (HashMap) TapatalkEngine.execute(App.status(host).getUrl(), "authorize_user", "bob".getBytes(),
				"bob-pw".getBytes());
		assertEquals("This user is banned: spam", login.get("result_text"));
		act(list, "How to reset", "Delete all posts of the author");
		ShadowToast.reset();
		App.confirm(null);
		App.await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
		App.menu(tab, 0);
		// Help held two topics; after all of the author's posts are deleted and the list is
		// reloaded, one remains.
		App.await(() -> App.rows(list).size() == 1);
	}

	@Test
	public void moderationTabAsksTheModeratorLoginThenListsTheQueueToApproveOrDelete() throws Exception {
		host = App.launchAs("mod");
		Activity more = App.tab(host, R.string.forumnavigateactivity_string_MORETITLE);
		App.click(App.list(more), "Moderation", false);
		TabModerateActivity queue = App.started(TabModerateActivity.class);
		// Opening Moderation from the More tab asks for the moderator password first.
		assertEquals(queue.getString(R.string.mod_login_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		App.confirm("mod-pw");
		ListView list = App.list(queue);
		App.await(() -> App.rows(list).size() == 2);
		// Queue rows read "author: text".
		assertTrue(App.rows(list).get(1).startsWith("bob: Visit my shop."));
		App.click(list, "Visit my shop", true);
		App.pick("Delete");
		App.await(() -> App.rows(list).size() == 1);
		act(list, "Buy cheap watches", "Moderate");
		App.pick("Approve");
		App.await(() -> App.rows(list).isEmpty());
		// With the forum stopped, menu item 6 must still end with no dialog showing.
		App.stopForum();
		App.menu(queue, 6);
		App.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
