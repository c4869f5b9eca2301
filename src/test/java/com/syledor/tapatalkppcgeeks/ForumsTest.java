/*
 * Tests the Forums tab end to end against the local forum server: opening forums and sub-forums,
 * the back key, password forums, subscribing and marking read, posting a topic, and where a topic
 * opens. Each test launches through forums, logged in or not, then steps through the UI with the
 * App helpers. Most steps wait on list counts, because answers arrive on worker threads.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabForumActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.ThreadActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ForumsTest extends ForumTest {
	private ForumNavigateActivity host;

	private TabForumActivity forums(String user) {
		host = App.launchAs(user);
		TabForumActivity tab = (TabForumActivity) App.tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		// The tree is ready when its shown list has six rows; list returns null until the tab
		// shows one.
		App.await(() -> App.list(tab) != null && App.list(tab).getCount() == 6);
		return tab;
	}

	private ListView open(Activity tab, String row, int rows) {
		App.click(App.list(tab), row, false);
		// Waits for the shown list to reach the expected count, since the rows come from the
		// server.
		App.await(() -> App.list(tab).getCount() == rows);
		return App.list(tab);
	}

	private void back(Activity tab) {
		// Only a key-down event is sent, straight to the tab's onKeyDown.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void forumOpensToItsTopicsAndBackReturnsToTheTree() {
		TabForumActivity tab = forums(null);
		ListView help = open(tab, "Help", 2);
		assertTrue(App.rows(help).get(0).startsWith("[Solved] How to reset the phone"));
		back(tab);
		// One back from a forum opened at the top level leaves the forum stack empty.
		assertTrue(tab.forumStack.empty());
		assertEquals("General", App.rows(App.list(tab)).get(0));
		App.click(App.list(tab), "Help", false);
		// Reopening Help gives back the same ListView object, so the forum's list is kept and no
		// wait is needed.
		assertSame(help, App.list(tab));
	}

	@Test
	public void subOnlyForumListsItsSubForums() {
		TabForumActivity tab = forums(null);
		// Devices lists only its two sub-forums; opening Phones then lists its single topic.
		assertEquals("[Phones, Tablets]", App.rows(open(tab, "Devices", 2)).toString());
		assertTrue(App.rows(open(tab, "Phones", 1)).get(0).startsWith("New phone announced"));
	}

	@Test
	public void passwordForumOpensOnlyWithItsPassword() {
		TabForumActivity tab = forums(null);
		App.click(App.list(tab), "Staff room", false);
		App.confirm("guess");
		App.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong password for this forum", ShadowToast.getTextOfLatestToast());
		// rowsAtProgressClose needs a progress dialog already shown for this screen, which the
		// failed attempt provides.
		List<Integer> closes = App.rowsAtProgressClose(tab);
		App.click(App.list(tab), "Staff room", false);
		App.confirm("staff");
		// Waiting for a close at one row checks that the list is already filled when the progress
		// closes.
		App.await(() -> closes.contains(1));
		assertTrue(App.rows(App.list(tab)).get(0).startsWith("Moderator notes"));
		back(tab);
		App.click(App.list(tab), "Staff room", false);
		App.confirm("staff");
		App.await(() -> App.list(tab).getCount() == 1);
		// After entering the password a second time, the list comes back with one row and the last
		// dialog shown is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void subscribeAndMarkReadFromDialogTwelveAndTheMenu() {
		TabForumActivity tab = forums("alice");
		// For alice, Help starts with at least one unread row marked "* ".
		assertTrue(App.rows(open(tab, "Help", 2)).toString().contains("* "));
		back(tab);
		App.click(App.list(tab), "Off topic", true);
		App.pick("Subscribe forum");
		assertEquals("Subscribed to Off topic", ShadowToast.getTextOfLatestToast());
		ListView topics = open(tab, "Off topic", 20);
		assertTrue(App.rows(topics).get(0).startsWith("* "));
		// Menu item 17 is expected to clear the marks while keeping all 20 rows, hence the wait on
		// both.
		App.menu(tab, 17);
		App.await(() -> topics.getCount() == 20 && !App.rows(topics).get(0).startsWith("* "));
		back(tab);
		App.click(App.list(tab), "Help", true);
		App.pick("Mark read");
		// Mark read asks for confirmation and has no text field.
		App.confirm(null);
		ListView help = open(tab, "Help", 2);
		assertFalse(App.rows(help).toString().contains("* "));
		// Inside Help, menu item 15 is expected to show the subscribe toast for Help.
		App.menu(tab, 15);
		assertEquals("Subscribed to Help", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newTopicIsListedAfterPostingAndAnEmptySubjectIsRefused() {
		TabForumActivity tab = forums("alice");
		ListView help = open(tab, "Help", 2);
		// Menu item 1 offers the prefixes; picking Question starts CreateTopicActivity with it as
		// the prefix extra.
		App.menu(tab, 1);
		App.pick("Question");
		CreateTopicActivity create = App.started(CreateTopicActivity.class);
		assertEquals("Question", create.getIntent().getStringExtra("prefix"));
		// Only the second field is filled at first, leaving the subject empty for the refusal
		// check.
		App.views(create.getWindow().getDecorView(), EditText.class).get(1).setText("Is this on?");
		create.findViewById(android.R.id.content).findFocus();
		App.views(create.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
		App.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The subject must not be empty", ShadowToast.getTextOfLatestToast());
		// A refused topic leaves the screen open.
		assertFalse(create.isFinishing());
		App.views(create.getWindow().getDecorView(), EditText.class).get(0).setText("Screen cracked");
		App.views(create.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
		App.await(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// The activity from started has no link back to the tab, so the tab's protected
		// onActivityResult is called by reflection with request code 1 and RESULT_OK.
		ReflectionHelpers.callInstanceMethod(tab, "onActivityResult", ClassParameter.from(int.class, 1),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(android.content.Intent.class, null));
		// Help then gains the new topic at the top, three rows in all.
		App.await(() -> help.getCount() == 3);
		assertTrue(App.rows(help).get(0).startsWith("[Question] Screen cracked"));
	}

	@Test
	public void topicOpensWhereSettingsSayInPagesOfTheChosenSize() {
		TabForumActivity tab = forums("alice");
		ListView help = open(tab, "Help", 2);
		assertTrue(App.rows(help).get(1).startsWith("* [Question] Battery"));
		App.click(help, "Battery", false);
		// Opening the topic drops its unread mark from the list at once, without a wait.
		assertTrue(App.rows(help).get(1).startsWith("[Question] Battery"));
		ThreadActivity thread = App.started(ThreadActivity.class);
		App.await(() -> App.list(thread).getCount() == 10);
		// With default settings the topic opens on its first page of ten rows, with the selection
		// on row 0.
		assertEquals(0, App.list(thread).getSelectedItemPosition());
		assertTrue(App.rows(App.list(thread)).get(0).contains("Reply number 10"));
		App.menu(thread, 2);
		// Menu item 2 is expected to move to the next page.
		App.await(() -> App.rows(App.list(thread)).get(0).contains("Reply number 20"));
		// The landing behaviour is stored directly, as dialog 40 would store its chosen label.
		TapPreferenceActivity.setLandBehavior(tab, "Last post");
		App.click(help, "Battery", false);
		ThreadActivity last = App.started(ThreadActivity.class);
		App.await(() -> App.list(last).getCount() == 5);
		// On a last page of five rows the selection lands on the final row, index 4.
		assertEquals(4, App.list(last).getSelectedItemPosition());
		assertTrue(App.rows(App.list(last)).get(4).contains("Reply number 24"));
	}
}
