package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class SubOnlyForumAdapter extends ForumRootAdapter {
	public SubOnlyForumAdapter(Activity context, String url) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}
}
