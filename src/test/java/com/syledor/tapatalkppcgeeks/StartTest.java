/*
 * Robolectric tests that launch the forum navigation host through the App helper and check its
 * start: the saved start tab, the forum list and ad banner, login with a right, wrong or empty
 * name, cancelling a load from its progress dialog, and the guest buttons. Each test builds a
 * fresh host with App.launch. Lists, tabs and toasts appear after background work, so the tests
 * wait with App.await before they assert. The forum names, passwords and messages are fixed values
 * that the forum behind the tests must give.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.TabForumActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ForumTest {
	@Test
	public void launcherLoadsConfigAndOpensTheTabSettingsName() {
		// Writes the tab preference before launch, so the host already has it when it picks its
		// first tab.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TapPreferenceActivity.TABPREF, "Forums").commit();
		ForumNavigateActivity host = App.launch();
		// A guest gets three tabs and API level 3; after a login the tests expect five tabs.
		assertEquals(3, App.status(host).getApiLevel());
		assertEquals(3, host.getTabWidget().getTabCount());
		assertEquals("Forums", host.getTabHost().getCurrentTabTag());
		ListView forums = App.list(host.getCurrentActivity());
		// The rows come from a background load, so the test waits for them before it reads any.
		App.await(() -> forums.getCount() > 0);
		assertEquals("[General, Announcements, Help, Devices, Staff room, Off topic]", App.rows(forums).toString());
		assertTrue(host.getCurrentActivity().findViewById(R.id.ad).isShown());
		// The test reads false rather than the default true, so starting the host wrote this flag
		// into the activity's own preferences.
		assertFalse(host.getCurrentActivity().getPreferences(0).getBoolean("tapatalkppcgeeks.admob_alert", true));
	}

	@Test
	public void backOnTheProgressDialogDropsTheLoad() {
		ForumNavigateActivity host = App.launch();
		Activity forums = App.tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		App.await(() -> App.list(forums).getCount() == 6);
		// Position 5 is Off topic; the click starts a load that shows the connecting dialog.
		App.list(forums).performItemClick(null, 5, 5);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(host.getString(R.string.connecting_to_server),
				((TextView) progress.findViewById(android.R.id.message)).getText().toString());
		cancel(progress);
		// The list stays empty after the wait in cancel, so the answer that arrived late was
		// dropped and not shown.
		assertEquals(0, App.list(forums).getAdapter().getCount());
		// Back brings the top-level forums back; the first row is kept to compare at the end.
		forums.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Object general = App.list(forums).getAdapter().getItem(0);
		// Menu item 0 starts another load, which is cancelled the same way; the same row object
		// must remain, so a cancelled reload leaves the current list alone.
		forums.onOptionsItemSelected(new RoboMenuItem(0));
		cancel(progress);
		assertSame(general, App.list(forums).getAdapter().getItem(0));
	}

	/** Back on the progress, then time for the dropped answer to arrive. */
	private void cancel(Dialog progress) {
		// Back goes both as a key event and through onBackPressed, so a cancel is caught by
		// whichever one the dialog handles.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.onBackPressed();
		// The test waits a full second by the clock and not on a condition, which gives a late
		// server answer time to reach the UI.
		final long until = System.currentTimeMillis() + 1000;
		App.await(() -> System.currentTimeMillis() > until);
		assertFalse(progress.isShowing());
	}

	@Test
	public void rightPasswordShowsTheUserViewWithFavoritesAndPm() {
		ForumNavigateActivity host = App.launch();
		App.login(host, "alice", "alice-pw");
		// A login succeeds once the host rebuilds with five tabs, two more than a guest has.
		App.await(() -> host.getTabWidget().getTabCount() == 5);
		assertTrue(App.status(host).isLogin());
		TabForumActivity forums = (TabForumActivity) host.getCurrentActivity();
		// After a login the forum tab no longer has a login form.
		assertEquals(null, forums.findViewById(R.id.login));
		App.await(() -> App.list(forums).getCount() == 6);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndKeepsTheGuestView() {
		ForumNavigateActivity host = App.launch();
		App.login(host, "alice", "guess");
		// The server's message comes back as a toast after a round trip, so the test waits for it.
		App.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(App.status(host).isLogin());
		assertEquals(3, host.getTabWidget().getTabCount());
		assertTrue(host.getCurrentActivity().findViewById(R.id.login).isShown());
	}

	@Test
	public void emptyUserNameIsRefusedWithoutAsking() {
		ForumNavigateActivity host = App.launch();
		App.login(host, "", "alice-pw");
		// An empty name is refused at once: the toast is checked with no wait.
		assertEquals(host.getString(R.string.forumnavigateactivity_username_not_be_empty), ShadowToast.getTextOfLatestToast());
		// No password was stored in the status.
		assertEquals("", App.status(host).getPassword());
	}

	@Test
	public void guestButtonsOpenTheRegistrationPageAndTheForum() {
		ForumNavigateActivity host = App.launch();
		Activity forums = App.tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		// A system property set for the run gives the forum's base address; registration opens its
		// register.php page.
		String url = System.getProperty("forum.url");
		forums.findViewById(R.id.register).performClick();
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, register.getAction());
		assertEquals(url + "/register.php", register.getDataString());
		forums.findViewById(R.id.viewinbroswer).performClick();
		assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
