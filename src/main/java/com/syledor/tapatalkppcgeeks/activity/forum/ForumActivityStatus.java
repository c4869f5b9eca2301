/*
 * Contract between an adapter and its hosting activity: through it the adapter reaches the
 * progress dialog, the shared ForumStatus and the tracker, and reports results with updateUI.
 * ForumScreen implements it, and ForumRootAdapter and ConfigAdapter cast their activity to it.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;

/**
 * The activity that hosts an adapter: the adapter shows and closes its progress through it and
 * hands its results to the UI thread with updateUI (13 an error map with "errormessage", 14 icons).
 */
public interface ForumActivityStatus {
	public void showProgress();

	public void closeProgress();

	public ForumStatus getForumStatus();

	public CustomTracker getTracker();

	/**
	 * ForumRootAdapter passes 1 when it sends a call and 2 once an answer has succeeded.
	 */
	public void updateDialog(int type);

	public void updateUI(int actionType, Object data);
}
