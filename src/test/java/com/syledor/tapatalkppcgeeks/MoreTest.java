/*
 * Exercises the More tab and the settings and notification screens it leads to. menu() launches
 * the host as a user, opens the More tab and keeps it in a field. The tab shows its views through
 * mSwitcher, whose displayed child tells apart the menu, the profile, the online list and the
 * search results. back() sends a back key straight to that activity, which the tests expect to
 * step the switcher back. search() types a query into SearchActivity and then pauses and resumes
 * the host, and savedSearches() counts the rows kept by the recent-suggestions provider.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.activity.forum.DisplayUserInfoActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.SearchActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabMoreActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.ThreadActivity;
import com.syledor.tapatalkppcgeeks.alarm.NotificationReceiver;
import com.syledor.tapatalkppcgeeks.alarm.NotificationSetting;
import com.syledor.tapatalkppcgeeks.directory.SearchDirectorySuggestionProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MoreTest extends ForumTest {
	private TabMoreActivity more;

	private ListView menu(String user) {
		more = (TabMoreActivity) App.tab(App.launchAs(user), R.string.forumnavigateactivity_string_MORETITLE);
		return App.list(more);
	}

	private void back() {
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void search(String query) {
		App.click(App.list(more), "Search", false);
		SearchActivity search = App.started(SearchActivity.class);
		App.views(search.getWindow().getDecorView(), EditText.class).get(0).setText(query);
		App.views(search.getWindow().getDecorView(), Button.class).get(0).performClick();
		// SearchActivity must finish as soon as its button is pressed.
		assertTrue(search.isFinishing());
		// Replays the pause and resume the host goes through when the search screen closes; the
		// results view is checked only after that.
		App.hostController.pause().resume();
	}

	private int savedSearches() {
		// try-with-resources closes the cursor once its rows are counted.
		try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + SearchDirectorySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
			return rows.getCount();
		}
	}

	@Test
	public void profileAndWhosOnlineOpenAndBackReturnsToTheMenu() {
		// A logged-in member sees five entries, including My profile.
		assertEquals("[My profile, Who's online, Search, Moderation, Settings]", App.rows(menu("alice")).toString());
		App.click(App.list(more), "My profile", false);
		App.await(() -> more.mSwitcher.getDisplayedChild() == TabMoreActivity.MORETABUSERFLAG);
		// The profile view is a single text view that starts with the user name and a posts line.
		assertTrue(((TextView) more.mSwitcher.getCurrentView()).getText().toString().startsWith("alice\nPosts: "));
		back();
		App.click(App.list(more), "Who's online", false);
		App.await(() -> more.mSwitcher.getDisplayedChild() == TabMoreActivity.MORETABONLINEFLAG);
		ListView online = (ListView) more.mSwitcher.getCurrentView();
		assertEquals("[alice]", App.rows(online).toString());
		App.click(online, "alice", false);
		// Tapping an online user opens their profile, with the name passed as the "iconusername"
		// extra.
		assertEquals("alice", App.started(DisplayUserInfoActivity.class).getIntent().getStringExtra("iconusername"));
		back();
		// Back from the online list returns the switcher to the menu.
		assertEquals(TabMoreActivity.MORETABMENUFLAG, more.mSwitcher.getDisplayedChild());
	}

	@Test
	public void loginShowsTheMenuAgainWithMyProfile() {
		// As a guest the tab starts without My profile; the online list is opened so the test can
		// see that logging in resets the view.
		menu(null);
		App.click(App.list(more), "Who's online", false);
		App.await(() -> more.mSwitcher.getDisplayedChild() == TabMoreActivity.MORETABONLINEFLAG);
		App.login(Tapatalkpro.getTabHostActivity(), "alice", "alice-pw");
		App.await(() -> App.status(more).isLogin());
		// Logging in while the online list shows must switch back to the menu, whose first child
		// now lists My profile.
		assertEquals(TabMoreActivity.MORETABMENUFLAG, more.mSwitcher.getDisplayedChild());
		assertEquals("[My profile, Who's online, Search, Moderation, Settings]",
				App.rows((ListView) more.mSwitcher.getChildAt(0)).toString());
	}

	@Test
	public void searchListsItsMatchesOrNothingAndAResultOpensItsTopic() {
		menu("alice");
		search("battery empty");
		// Child index 2 is the search results view.
		assertEquals(2, more.mSwitcher.getDisplayedChild());
		App.await(() -> App.list(more).getAdapter().getCount() == 1);
		assertTrue(App.rows(App.list(more)).get(0).startsWith("alice: My battery is empty"));
		App.click(App.list(more), "battery", false);
		assertEquals("Battery drains overnight", App.started(ThreadActivity.class).getTitle());
		back();
		search("zebra");
		// A search with no matches is done once a dialog has been shown and dismissed, and the
		// list is then empty.
		App.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, App.list(more).getAdapter().getCount());
		// Both queries, the one with a match and the one without, are stored as recent searches.
		assertEquals(2, savedSearches());
	}

	@Test
	public void moderationRowTellsAMemberItIsNotAvailable() {
		menu("alice");
		App.click(App.list(more), "Moderation", false);
		// A member gets a message dialog saying moderation is not supported instead of a moderator
		// login.
		assertEquals(more.getString(R.string.moderation_not_support),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		App.click(App.list(more), "Settings", false);
		assertNotNull(App.started(TapPreferenceActivity.class));
	}

	@Test
	public void settingsStoreChoicesAndClearTheSearchHistory() {
		// A query is saved first so that clearing the history has something to remove.
		new SearchRecentSuggestions(RuntimeEnvironment.getApplication(), SearchDirectorySuggestionProvider.AUTHORITY, SearchDirectorySuggestionProvider.MODE)
				.saveRecentQuery("battery", null);
		TapPreferenceActivity settings = Robolectric.setupActivity(TapPreferenceActivity.class);
		ListPreference font = (ListPreference) settings.findPreference(TapPreferenceActivity.FONTSIZE);
		// The change listener must accept the value before it is set; then the summary mirrors the
		// chosen entry and the stored font size reads back as 17.
		assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "Large"));
		font.setValue("Large");
		assertEquals("Large", font.getSummary());
		assertEquals(17, TapPreferenceActivity.getFontSize(settings));
		CheckBoxPreference ads = (CheckBoxPreference) settings.findPreference(TapPreferenceActivity.AD);
		ads.setChecked(false);
		assertFalse(TapPreferenceActivity.isAdsOpen(settings));
		ListPreference theme = (ListPreference) settings.findPreference(TapPreferenceActivity.THREADTHEME);
		theme.setValue("Dark");
		// A newly launched host reads the stored choices: the ad view is hidden and the theme is
		// no longer BlueLight.
		Activity next = App.launch().getCurrentActivity();
		assertFalse(next.findViewById(R.id.ad).isShown());
		assertNotEquals(R.style.BlueLight, (int) ReflectionHelpers.callInstanceMethod(next, "getThemeResId"));
		Preference clear = settings.findPreference(TapPreferenceActivity.CLEANSEARCHHISTORY);
		settings.onPreferenceClick(clear);
		App.confirm(null);
		// Clearing asks for confirmation and may empty the provider later, hence the wait.
		App.await(() -> savedSearches() == 0);
	}

	@Test
	public void notificationsScheduleTheCheckWhichPostsTheUnreadCount() {
		// Launching as alice comes first; the notification text expects her two unread messages,
		// the two rows marked "* " in her inbox.
		menu("alice");
		NotificationSetting setting = Robolectric.setupActivity(NotificationSetting.class);
		AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
		setting.onPreferenceChange(setting.findPreference(NotificationSetting.NOTIFY), true);
		// Turning notifications on schedules a repeating alarm every 30 minutes, 30 × 60000 =
		// 1,800,000 ms.
		assertEquals(30 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
		setting.onPreferenceChange(setting.findPreference(NotificationSetting.NOTIFY), false);
		// Turning them off cancels the alarm, so none is scheduled.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// The receiver is called directly, as the alarm would call it, and must post exactly one
		// notification.
		new NotificationReceiver().onReceive(setting.getApplicationContext(), new Intent());
		NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		App.await(() -> shadowOf(notifications).size() == 1);
		assertEquals("2 unread private messages", shadowOf(notifications).getAllNotifications().get(0).extras
				.getString("android.text"));
	}
}
