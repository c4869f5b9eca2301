package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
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
		forumStatus = ((Tapatalkpro) activity.getApplication()).getForumStatus();
		engine = new TapatalkEngine(this, url);
	}

	public void getConfig() {
		engine.call("get_config");
	}

	public void authorize_user() {
		engine.call("authorize_user", forumStatus.getUser().getBytes(), forumStatus.getPassword().getBytes());
	}

	public void callBack(String method, Object result, boolean success) {
		if (!success) {
			showError((String) result);
		} else if (method.equals("get_config")) {
			forumStatus.setConfig((HashMap) result);
			((ForumNavigateActivity) mActivity).configLoaded();
		} else {
			HashMap answer = (HashMap) result;
			if (Boolean.TRUE.equals(answer.get("result"))) {
				forumStatus.setLogin(true, answer);
				((ForumActivityStatus) mActivity).closeProgress();
				// The Forums tab becomes the user view, and Favorites and PM are added.
				Tapatalkpro.getTabForumActivity().initialView(true);
				Tapatalkpro.getTabHostActivity().setupTabs(
						Tapatalkpro.getTabHostActivity().getTabHost().getCurrentTabTag());
			} else {
				showError((String) answer.get("result_text"));
			}
		}
	}

	private void showError(String message) {
		if (mActivity instanceof ForumActivityStatus) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("errormessage", message);
			((ForumActivityStatus) mActivity).updateUI(13, map);
		} else {
			Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
		}
	}
}
