package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class SearchPostAdapter extends ForumRootAdapter {
	public SearchPostAdapter(Activity context, String url, String query, android.view.ViewGroup layout) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}
}
