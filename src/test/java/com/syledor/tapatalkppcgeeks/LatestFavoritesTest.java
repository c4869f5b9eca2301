/*
 * Drives the Latest topics and Favorites tabs of the launcher through the App helpers and checks
 * what their lists show after each user action. Every test starts from tab(), which launches the
 * host as a given user (or as a guest when the user is null), opens the tab by its title resource
 * and waits until that tab's list has rows. The host is kept in a field so a test can switch to
 * another tab and back. Rows are matched by their text, so the expected strings follow the forum
 * data the tests run against.
 */
package com.syledor.tapatalkppcgeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.ThreadActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LatestFavoritesTest extends ForumTest {
	/**
	 * Set by tab() and read by tests that switch tabs on the same launched host.
	 */
	private ForumNavigateActivity host;

	private Activity tab(String user, int title) {
		host = App.launchAs(user);
		Activity tab = App.tab(host, title);
		// The list may not exist yet when the tab opens, so the null check comes before the row
		// count; if the first load never fills the list, the condition stays false.
		App.await(() -> App.list(tab) != null && App.list(tab).getAdapter().getCount() > 0);
		return tab;
	}

	@Test
	public void latestTopicsRefreshAndLoadTheNextPage() {
		Activity latest = tab(null, R.string.forumnavigateactivity_string_TOPICTITLE);
		ListView list = App.list(latest);
		// A guest's first page holds exactly 20 topics.
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(App.rows(list).get(0).startsWith("Chat topic 23"));
		App.click(list, "Chat topic 23", true);
		// A long press as a guest offers only Open.
		assertEquals("[Open]", App.rows(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).toString());
		// Asking the adapter for the view at position 19, the last of the 20 rows, must pull the
		// next page and take the count to 27.
		list.getAdapter().getView(19, null, list);
		App.await(() -> list.getAdapter().getCount() == 27);
		// After menu item 6 the list must be back to its first 20 rows.
		App.menu(latest, 6);
		App.await(() -> list.getAdapter().getCount() == 20);
	}

	@Test
	public void markAllReadClearsTheUnreadMarksAndPmNewsShowsOnce() {
		Activity latest = tab("alice", R.string.forumnavigateactivity_string_TOPICTITLE);
		// Logging in as alice shows a news dialog straight away.
		Dialog news = ShadowDialog.getLatestDialog();
		assertTrue(news.isShowing());
		App.tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		App.tab(host, R.string.forumnavigateactivity_string_TOPICTITLE);
		// Leaving the tab and coming back must not raise another dialog, so the latest one is
		// still the same instance.
		assertSame(news, ShadowDialog.getLatestDialog());
		ListView list = App.list(latest);
		App.menu(latest, 6);
		// Waiting for the "* " mark on the first row makes sure the unread state is loaded before
		// it is cleared.
		App.await(() -> App.rows(list).size() == 20 && App.rows(list).get(0).startsWith("* "));
		// Recorded before menu item 17, so the list sizes seen when a progress dialog closes come
		// only from the mark-all-read run.
		List<Integer> closes = App.rowsAtProgressClose(latest);
		App.menu(latest, 17);
		App.confirm(null);
		// The progress dialog closing while the list holds 20 rows shows the reload finished
		// before the marks are checked.
		App.await(() -> closes.contains(20));
		assertFalse(App.rows(list).toString().contains("* "));
	}

	@Test
	public void landingChoiceIsAskedOnceStoredAndUsed() {
		Activity latest = tab("alice", R.string.forumnavigateactivity_string_TOPICTITLE);
		// With no landing choice stored, a short click by a logged-in user asks where to land.
		App.click(App.list(latest), "Chat topic 23", false);
		App.pick("Last post");
		assertEquals("Last post", TapPreferenceActivity.getLandBehavior(latest));
		ThreadActivity thread = App.started(ThreadActivity.class);
		// With "Last post" stored, the thread opens showing a single post.
		App.await(() -> App.list(thread).getCount() == 1);
		Dialog landing = ShadowDialog.getLatestDialog();
		App.click(App.list(latest), "Chat topic 22", false);
		// The second topic opens without a new dialog, so the stored choice is used instead of
		// asking again.
		assertSame(landing, ShadowDialog.getLatestDialog());
		assertEquals("Chat topic 22", App.started(ThreadActivity.class).getTitle());
	}

	@Test
	public void unsubscribingATopicOrForumRemovesItsRow() {
		Activity favorites = tab("alice", R.string.forumnavigateactivity_string_SUBSCRIBETITLE);
		ListView list = App.list(favorites);
		assertEquals(2, App.rows(list).size());
		App.click(list, "Welcome", true);
		App.pick("Unsubscribe");
		App.await(() -> App.rows(list).size() == 1);
		assertTrue(App.rows(list).get(0).contains("[Solved] How to reset"));
		// The forum subscriptions are reached through a text view labelled "Show subscribed
		// forums", and the same ListView then shows the forums.
		App.views(favorites.getWindow().getDecorView(), android.widget.TextView.class).stream()
				.filter(v -> v.getText().toString().equals("Show subscribed forums")).findFirst().get().performClick();
		App.await(() -> App.rows(list).toString().equals("[Off topic]"));
		App.click(list, "Off topic", true);
		App.pick("Unsubscribe");
		App.await(() -> App.rows(list).isEmpty());
	}

	@Test
	public void subscribedForumOpensItsTopicsAndBackReturns() {
		Activity favorites = tab("alice", R.string.forumnavigateactivity_string_SUBSCRIBETITLE);
		ListView subscriptions = App.list(favorites);
		App.views(favorites.getWindow().getDecorView(), android.widget.TextView.class).stream()
				.filter(v -> v.getText().toString().equals("Show subscribed forums")).findFirst().get().performClick();
		App.await(() -> App.rows(subscriptions).toString().equals("[Off topic]"));
		App.click(subscriptions, "Off topic", false);
		// Opening a forum swaps in a different ListView, so the wait compares identity first and
		// then needs a full page of 20 topics.
		App.await(() -> App.list(favorites) != subscriptions && App.list(favorites).getAdapter().getCount() == 20);
		assertTrue(App.rows(App.list(favorites)).get(0).contains("Chat topic 23"));
		favorites.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must restore the very list instance shown before.
		assertSame(subscriptions, App.list(favorites));
	}
}
