package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class TopicAdapter extends ForumRootAdapter {
	public TopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}

	public android.app.Dialog getPrefixDialog() {
		return null;
	}

	public int getTotalTopicNum() {
		return 0;
	}

	public void cacheTopicData() {
	}

	public boolean canPost() {
		return false;
	}

	public void startNewTopic() {
	}
}
