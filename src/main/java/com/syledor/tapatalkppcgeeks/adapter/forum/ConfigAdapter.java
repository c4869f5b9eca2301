/*
 * Runs two calls on its own TapatalkEngine: get_config for the tab host at startup and
 * authorize_user for the Forums tab's login. Both answers arrive in callBack. An error goes to the
 * activity's error dialog when the activity is a ForumActivityStatus, and to a toast otherwise. A
 * config answer is stored in ForumStatus and hands control back to configLoaded. A login answer
 * marks ForumStatus as logged in and rebuilds the Forums, More and tab host views through the
 * screens registered in Tapatalkpro.
 */
package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.activity.forum.TabMoreActivity;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.HashMap;

/**
 * Fetches the forum's config for the tab host, and logs the user in (dialog 3 of the Forums tab).
 */
public class ConfigAdapter implements TapatalkEngine.CallBack {
	private Activity mActivity;
	private ForumStatus forumStatus;
	private TapatalkEngine engine;

	public ConfigAdapter(Activity activity, String url) {
		mActivity = activity;
		// Shares the application's ForumStatus, so every screen sees the config and the login.
		forumStatus = ((Tapatalkpro) activity.getApplication()).getForumStatus();
		engine = new TapatalkEngine(this, url);
	}

	public void getConfig() {
		engine.call("get_config");
	}

	public void authorize_user() {
		// Reads the user and password from ForumStatus; both must be set there before this is
		// called.
		engine.call("authorize_user", forumStatus.getUser().getBytes(), forumStatus.getPassword().getBytes());
	}

	public void callBack(String method, Object result, boolean success) {
		String error = TapatalkEngine.errorOf(result, success);
		if (error != null) {
			if (mActivity instanceof ForumActivityStatus) {
				DialogUtil.showError((ForumActivityStatus) mActivity, error);
			} else {
				Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
			}
		} else if (method.equals("get_config")) {
			// The cast requires that get_config was requested by the tab host.
			forumStatus.setConfig((HashMap) result);
			((ForumNavigateActivity) mActivity).configLoaded();
		} else {
			// Here mActivity must be a ForumActivityStatus, because the login's progress is closed
			// through it.
			forumStatus.setLogin(true, (HashMap) result);
			((ForumActivityStatus) mActivity).closeProgress();
			// The Forums tab becomes the user view, and Favorites and PM are added.
			Tapatalkpro.getTabForumActivity().initialView(true);
			// A More tab that is open shows its menu again, now with My profile.
			TabMoreActivity more = Tapatalkpro.getTabMoreActivity();
			if (more != null) {
				more.moreTabFlag = TabMoreActivity.MORETABMENUFLAG;
				more.updateMore();
			}
			// The current tag is read before the rebuild, so the user stays on the same tab, which
			// now sits among the added Favorites and PM tabs.
			Tapatalkpro.getTabHostActivity().setupTabs(
					Tapatalkpro.getTabHostActivity().getTabHost().getCurrentTabTag());
		}
	}
}
