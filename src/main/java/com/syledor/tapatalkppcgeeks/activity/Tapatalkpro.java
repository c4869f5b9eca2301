/*
 * Holds state for the whole app: one ForumStatus created at startup with the forum URL, static
 * references to the tab host and the tab screens that register through the setters, and a cache of
 * topic-list adapters. Other classes reach the screens through the static getters, as
 * ConfigAdapter does after a login. onCreate resets every static field, so a new process starts
 * with no screen registered. Each getter returns null until its screen has registered.
 */
package com.syledor.tapatalkppcgeeks.activity;

import android.app.Application;

import com.syledor.tapatalkppcgeeks.activity.forum.TabFavoritesActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabForumActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabLatestActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabMoreActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabPMActivity;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

/**
 * The application: it holds the one ForumStatus and the tab screens that register with it.
 * The forum's address is the forum_url string, or the system property forum.url when set.
 */
public class Tapatalkpro extends Application {
	/**
	 * Static so that adapters and screens can reach the registered activities without a reference
	 * to the application; each setter replaces the earlier reference.
	 */
	private static ForumNavigateActivity tabHostActivity;
	private static TabForumActivity tabForumActivity;
	private static TabLatestActivity tabLatestActivity;
	private static TabFavoritesActivity tabFavActivity;
	private static TabPMActivity tabPMActivity;
	private static TabMoreActivity tabMoreActivity;
	/**
	 * Created once per process in onCreate; every screen and adapter shares this one instance
	 * through getForumStatus.
	 */
	private ForumStatus forumStatus;
	/** The topic lists of the forums left with back, so that they show again at once. */
	public final HashMap<String, ForumRootAdapter> topicCache = new HashMap<String, ForumRootAdapter>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The server keeps the login session under a cookie.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		tabHostActivity = null;
		tabForumActivity = null;
		tabLatestActivity = null;
		tabFavActivity = null;
		tabPMActivity = null;
		tabMoreActivity = null;
		forumStatus = new ForumStatus();
		// Set before any screen starts, because every TapatalkEngine is built from this URL.
		forumStatus.setUrl(System.getProperty("forum.url", getString(R.string.forum_url)));
	}

	public ForumStatus getForumStatus() {
		return forumStatus;
	}

	public static ForumNavigateActivity getTabHostActivity() {
		return tabHostActivity;
	}

	public static void setTabHostActivity(ForumNavigateActivity activity) {
		tabHostActivity = activity;
	}

	public static TabForumActivity getTabForumActivity() {
		return tabForumActivity;
	}

	public static void setTabForumActivity(TabForumActivity activity) {
		tabForumActivity = activity;
	}

	public static void setTabLatestActivity(TabLatestActivity activity) {
		tabLatestActivity = activity;
	}

	public static TabFavoritesActivity getTabFavActivity() {
		return tabFavActivity;
	}

	public static void setTabFavActivity(TabFavoritesActivity activity) {
		tabFavActivity = activity;
	}

	public static void setTabPMActivity(TabPMActivity activity) {
		tabPMActivity = activity;
	}

	public static TabMoreActivity getTabMoreActivity() {
		return tabMoreActivity;
	}

	public static void setTabMoreActivity(TabMoreActivity activity) {
		tabMoreActivity = activity;
	}
}
