package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class SubscribeTopicAdapter extends ForumRootAdapter {
	public SubscribeTopicAdapter(Activity context, String url, android.widget.LinearLayout layout) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}

	public boolean showForum() {
		return false;
	}

	public void updateData() {
	}
}
