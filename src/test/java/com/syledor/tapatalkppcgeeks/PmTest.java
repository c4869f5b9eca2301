/*
 * Checks the private message tab: the inbox and outbox lists, an opened message, and the reply,
 * forward, send, delete and report paths. inbox() launches the host as a user, opens the PM tab
 * and waits for a non-empty list. The tab switches between the box list and an opened message in
 * the first ViewAnimator of its window; switcher() finds that animator and open() waits on it.
 * compose() reads the text fields of the latest CreatePmActivity in order: recipients, subject,
 * body.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.CreatePmActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.DisplayUserInfoActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabPMActivity;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PmTest extends ForumTest {
	private TabPMActivity pm;

	private ListView inbox(String user) {
		pm = (TabPMActivity) App.tab(App.launchAs(user), R.string.PM_Title);
		App.await(() -> App.list(pm) != null && App.list(pm).getAdapter().getCount() > 0);
		return App.list(pm);
	}

	private ViewAnimator switcher() {
		return App.views(pm.getWindow().getDecorView(), ViewAnimator.class).get(0);
	}

	private void open(String subject) {
		App.click(App.list(pm), subject, false);
		App.await(() -> switcher().getDisplayedChild() == TabPMActivity.SHOWMSGINPM);
	}

	private List<EditText> compose() {
		return App.views(App.started(CreatePmActivity.class).getWindow().getDecorView(), EditText.class);
	}

	@Test
	public void inboxOutboxAndAnOpenedMessage() {
		// A row reads the subject, a line break, then sender → recipients; "* " marks an unread
		// message.
		assertEquals("[* Meetup\nbob → alice, mod, * Welcome\nmod → alice]", App.rows(inbox("alice")).toString());
		// Button 1 shows the outbox and button 0 returns to the inbox.
		App.views(pm.getWindow().getDecorView(), Button.class).get(1).performClick();
		App.await(() -> App.list(pm).getAdapter().getCount() == 1);
		assertTrue(App.rows(App.list(pm)).get(0).startsWith("Hello bob"));
		App.views(pm.getWindow().getDecorView(), Button.class).get(0).performClick();
		open("Welcome");
		assertTrue(App.views(switcher().getCurrentView(), TextView.class).get(0).getText().toString()
				.endsWith("Welcome to the forum, alice."));
		pm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TabPMActivity.BOXINPM, switcher().getDisplayedChild());
		// Opening Welcome marked it read, so its row has lost the "* ".
		assertEquals("Welcome\nmod → alice", App.rows(App.list(pm)).get(1));
	}

	@Test
	public void replyReplyAllAndForwardArrivePrefilled() {
		inbox("alice");
		open("Meetup");
		App.menu(pm, 11);
		List<EditText> reply = compose();
		// Reply addresses only the sender, prefixes the subject with "Re: " and quotes the body
		// under the sender's name.
		assertEquals("bob", reply.get(0).getText().toString());
		assertEquals("Re: Meetup", reply.get(1).getText().toString());
		assertEquals("[quote=bob]Shall we meet on Friday?[/quote]", reply.get(2).getText().toString());
		App.menu(pm, 18);
		// Reply-all to Meetup, which bob sent to alice and mod, lists bob and mod: the current
		// user, alice, is left out.
		assertEquals("bob,mod", compose().get(0).getText().toString());
		pm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.click(App.list(pm), "Welcome", true);
		App.pick("Forward");
		List<EditText> forward = compose();
		// Forward leaves the recipient empty and prefixes the subject with "Fwd: ".
		assertEquals("", forward.get(0).getText().toString());
		assertEquals("Fwd: Welcome", forward.get(1).getText().toString());
	}

	@Test
	public void sentMessageLandsInTheRecipientsInboxAndNeedsARecipient() throws Exception {
		inbox("alice");
		App.menu(pm, 10);
		CreatePmActivity create = App.started(CreatePmActivity.class);
		List<EditText> fields = App.views(create.getWindow().getDecorView(), EditText.class);
		Button send = App.views(create.getWindow().getDecorView(), Button.class).get(0);
		send.performClick();
		// Sending with no recipient is refused with a toast.
		assertEquals("Give at least one recipient", ShadowToast.getTextOfLatestToast());
		fields.get(0).setText("bob");
		fields.get(1).setText("Photos");
		send.performClick();
		App.await(create::isFinishing);
		String url = App.status(pm).getUrl();
		// The check logs in as bob through the engine on the same URL and reads his inbox directly
		// instead of through the UI.
		TapatalkEngine.execute(url, "authorize_user", "bob".getBytes(), "bob-pw".getBytes());
		Object[] bobs = (Object[]) ((HashMap) TapatalkEngine.execute(url, "get_box", "inbox")).get("list");
		assertEquals("Photos", ((HashMap) bobs[0]).get("msg_subject"));
		HashMap photos = (HashMap) TapatalkEngine.execute(url, "get_message", ((HashMap) bobs[0]).get("msg_id"), "inbox");
		// The empty body went out as just two line breaks and the device signature built from
		// Build.MODEL.
		assertEquals("\n\nSent from my " + android.os.Build.MODEL, photos.get("text_body"));
	}

	@Test
	public void deleteReportAndViewTheSender() {
		ListView list = inbox("alice");
		open("Welcome");
		App.menu(pm, 19);
		Dialog welcomeReport = ShadowDialog.getLatestDialog();
		App.confirm(null);
		pm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.click(list, "Welcome", true);
		App.pick("Delete");
		// Deleting Welcome leaves one row.
		App.await(() -> App.rows(list).size() == 1);
		open("Meetup");
		App.menu(pm, 19);
		// The Welcome report's dialog holds Welcome's id, so Meetup's report needs a new one.
		assertNotSame(welcomeReport, ShadowDialog.getLatestDialog());
		App.confirm(null);
		// Confirming sends the report, and a toast says so.
		assertEquals("The report was sent", ShadowToast.getTextOfLatestToast());
		App.click(list, "Meetup", true);
		App.pick("View sender");
		DisplayUserInfoActivity profile = App.started(DisplayUserInfoActivity.class);
		App.await(() -> App.views(profile.getWindow().getDecorView(), TextView.class).get(0).getText().toString()
				.startsWith("bob\nPosts: "));
	}

	@Test
	public void userWithoutSendRightsGetsTheShorterDialogs() {
		ListView list = inbox("bob");
		// View sender is picked once before the list is read again; the second long press must
		// offer only Delete and View sender to a user without send rights.
		App.click(list, "Hello bob", true);
		App.pick("View sender");
		App.click(list, "Hello bob", true);
		assertEquals("[Delete, View sender]", App.rows(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog
				.getLatestDialog()).getListView()).toString());
	}
}
