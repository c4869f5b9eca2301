package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class MoreAdapter extends ForumRootAdapter {
	public MoreAdapter(Activity context, String url, android.widget.ViewAnimator switcher) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}

	public android.view.ViewGroup getSearchLayout() {
		return null;
	}

	public void openProfile() {
	}

	public void openWhosOnline() {
	}
}
