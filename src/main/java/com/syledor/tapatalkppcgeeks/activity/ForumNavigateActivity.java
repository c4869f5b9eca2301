/*
 * Starts the app as its tab host. onCreate registers this activity with the application, listens
 * for tab changes and asks ConfigAdapter for the forum config. ConfigAdapter answers by calling
 * configLoaded, which sets initial and builds the tabs through setupTabs. After a login, setupTabs
 * runs again to rebuild the tabs for the new state while keeping the current tab's tag.
 * onTabChanged passes each selection to the tab's TabActivityInterface and shows the PM alert on
 * Latest once per install.
 */
package com.syledor.tapatalkppcgeeks.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.syledor.tapatalkppcgeeks.activity.forum.TabFavoritesActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabForumActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabLatestActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabMoreActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabPMActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.adapter.forum.ConfigAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;

/**
 * The launcher: a tab host that fetches the forum's config, then shows the tabs. Favorites and PM
 * are shown only to a logged-in user.
 */
public class ForumNavigateActivity extends TabActivity implements TabHost.OnTabChangeListener {
	/** 1 once the config has loaded; the Latest tab loads only then. */
	public int initial = 0;
	/**
	 * Preference key of the flag that records the PM alert as shown; once it is true the alert is
	 * not shown again.
	 */
	private static final String PMALERT = "tapatalkppcgeeks.pm_alert";
	/**
	 * The application's shared ForumStatus, read once in onCreate; setupTabs reads its login state
	 * from it.
	 */
	private ForumStatus forumStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so that the views created afterwards use
		// it.
		if (TapPreferenceActivity.isLightTheme(this)) {
			setTheme(R.style.BlueLight);
		}
		super.onCreate(savedInstanceState);
		// Registered before the config call, so the login path in ConfigAdapter can reach this
		// host through Tapatalkpro.getTabHostActivity.
		Tapatalkpro.setTabHostActivity(this);
		forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
		getTabHost().setOnTabChangedListener(this);
		// No tabs exist until the config answer arrives. This activity is not a
		// ForumActivityStatus, so a config error shows only as a toast and the host stays empty.
		new ConfigAdapter(this, forumStatus.getUrl()).getConfig();
	}

	/**
	 * Called by ConfigAdapter once the forum's config is in forumStatus.
	 */
	public void configLoaded() {
		initial = 1;
		// The Latest tab, created from here on, sees initial == 1 and loads itself.
		setupTabs(TapPreferenceActivity.getInitialTab(this));
	}

	/**
	 * Builds the tabs for the current login state and opens the one titled currentTab, or the
	 * first where there is none.
	 */
	public void setupTabs(String currentTab) {
		TabHost tabHost = getTabHost();
		// Clearing first lets a login rebuild the tabs without duplicating them.
		tabHost.clearAllTabs();
		addTab(R.string.forumnavigateactivity_string_TOPICTITLE, TabLatestActivity.class);
		addTab(R.string.forumnavigateactivity_string_FORUMTITLE, TabForumActivity.class);
		// Example: logged out gives three tabs (Latest, Forums, More); logged in gives five.
		if (forumStatus.isLogin()) {
			addTab(R.string.forumnavigateactivity_string_SUBSCRIBETITLE, TabFavoritesActivity.class);
			addTab(R.string.PM_Title, TabPMActivity.class);
		}
		addTab(R.string.forumnavigateactivity_string_MORETITLE, TabMoreActivity.class);
		tabHost.setCurrentTabByTag(currentTab);
	}

	private void addTab(int title, Class<? extends Activity> screen) {
		// The localized title serves as both tab tag and indicator, so tags change with the locale
		// and setCurrentTabByTag must be given a title.
		String tag = getString(title);
		getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, screen)));
	}

	public void onTabChanged(String tabId) {
		// The tab tag is also the LocalActivityManager id, so this looks up the tab's running
		// activity; the instanceof checks also cover a null result.
		Activity tab = getLocalActivityManager().getActivity(tabId);
		if (tab instanceof TabActivityInterface) {
			((TabActivityInterface) tab).tabChangeAction();
		}
		// The first time a logged-in user opens the Latest tab, it tells of private messages.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (tab instanceof TabLatestActivity && forumStatus.isLogin() && !prefs.getBoolean(PMALERT, false)) {
			// The flag is committed before the dialog shows, so the alert appears at most once,
			// however the dialog is closed.
			prefs.edit().putBoolean(PMALERT, true).commit();
			tab.showDialog(2);
		}
	}
}
