/*
 * Runs the real launcher once and prints, tab by tab, the text it shows, so a person can see the
 * app against a chosen forum. Before the class runs it starts a local forum only when the
 * forum.url property is unset, and afterwards it stops that forum under the same condition. When
 * the user property is set it logs in with the password property, which defaults to an empty
 * string, and reports either success or the toast that refused the login.
 */
package com.syledor.tapatalkppcgeeks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): opens the real launcher under Robolectric against the forum at forum.url,
 * or the stand-in when none is given, logs in when user and password are given, and prints what
 * each tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Records whether this class started the forum itself, so stop() never shuts down a forum
	 * given through forum.url.
	 */
	private static boolean standIn;

	@BeforeClass
	public static void forum() throws Exception {
		standIn = System.getProperty("forum.url") == null;
		if (standIn) {
			App.choosePort();
			App.startForum();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		if (standIn) {
			App.stopForum();
		}
	}

	@Test
	public void start() {
		final ForumNavigateActivity host = App.launch();
		System.out.println("Forum: " + App.status(host).getUrl());
		if (System.getProperty("user") != null) {
			App.login(host, System.getProperty("user"), System.getProperty("password", ""));
			// The wait ends on either outcome: the login flag or any toast.
			App.await(() -> App.status(host).isLogin() || ShadowToast.getTextOfLatestToast() != null);
			System.out.println(App.status(host).isLogin() ? "Logged in as " + System.getProperty("user")
					: "Login refused: " + ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.getTabHost().setCurrentTab(i);
			// There is no row count to wait for here, so each tab gets 1500 ms to load before it
			// is printed.
			final long until = System.currentTimeMillis() + 1500;
			App.await(() -> System.currentTimeMillis() > until);
			System.out.println("== " + host.getTabHost().getCurrentTabTag() + " ==");
			print(host.getTabHost().getCurrentView());
		}
	}

	/**
	 * Hidden views are skipped along with their children. ListView is tested before ViewGroup
	 * because a ListView is a ViewGroup: its rows print one per line, with inner line breaks shown
	 * as " | ", while other groups are walked child by child.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof ListView) {
			for (String row : App.rows((ListView) view)) {
				System.out.println("  " + row.replace("\n", " | "));
			}
		} else if (view instanceof TextView) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
