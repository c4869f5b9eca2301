/*
 * Shows a user's profile. onCreate may replace the inherited forumStatus and engine with those of
 * the extra, then asks for get_user_info by name. The answer reaches parseCallBack, which formats
 * it with profileText into a single padded TextView.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.HashMap;

/**
 * A user's profile: the user of the extra iconusername, on the forum of the extra forumStatus.
 */
public class DisplayUserInfoActivity extends ForumScreen {
	private TextView profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the application's forum set by ForumScreen is used. With it, a new
		// engine is needed, because the inherited one points at the application's URL.
		if (getIntent().hasExtra("forumStatus")) {
			forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
			engine = new TapatalkEngine(this, forumStatus.getUrl());
		}
		String name = getIntent().getStringExtra("iconusername");
		setTitle(name);
		profile = new TextView(this);
		profile.setPadding(10, 10, 10, 10);
		setContentView(profile);
		showProgress();
		engine.call("get_user_info", name.getBytes());
	}

	protected void parseCallBack(String method, Object result) {
		// ForumScreen calls this only on success, so the result is taken as the user map.
		profile.setText(profileText(this, (HashMap) result));
	}

	/**
	 * A user's profile as the forum's get_user_info gives it: name, posts, online or not.
	 */
	public static String profileText(Context context, HashMap user) {
		// Only a Boolean TRUE for is_online counts as online; a missing key, null or any other
		// value shows offline.
		return context.getString(R.string.user_profile, user.get("username"), user.get("post_count"),
				context.getString(Boolean.TRUE.equals(user.get("is_online")) ? R.string.user_online : R.string.user_offline));
	}
}
