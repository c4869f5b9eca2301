package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;

public class PMAdapter extends ForumRootAdapter {
	public PMAdapter(Activity context, String url, android.widget.ViewAnimator switcher) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseCallBack(String method, Object result) {
	}

	public void getInbox() {
	}

	public void getOutbox() {
	}

	public void getboxInfo() {
	}

	public void display() {
	}

	public com.syledor.tapatalkppcgeeks.bean.PrivateMessage getCurPM() {
		return null;
	}

	public void getQuotePm(com.syledor.tapatalkppcgeeks.bean.PrivateMessage pm, int mode) {
	}

	public void getMessage(com.syledor.tapatalkppcgeeks.bean.PrivateMessage pm, int mode) {
	}

	public void createReplyPMIntent(int mode) {
	}

	public void deleteMessage(int position) {
	}

	public void report_pm(java.util.ArrayList para) {
	}
}
