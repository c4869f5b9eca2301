package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class LatestTopicAdapter extends ForumRootAdapter {
	public LatestTopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}

	public void setView(android.widget.ViewAnimator switcher) {
		switcher.addView(mListView);
	}

	public void markForumRead() {
	}

	public void adjustStart() {
	}
}
