package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ViewAnimator;

import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.bean.Topic;

/**
 * The Latest tab's list: the topics with the newest posts in the whole forum.
 */
public class LatestTopicAdapter extends TopicAdapter {
	private Topic clickedTopic;

	public LatestTopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void setView(ViewAnimator switcher) {
		switcher.addView(mListView);
	}

	protected void requestPage(int first, int last) {
		call("get_latest_topic", first, last);
	}

	/**
	 * Marks the whole forum read (dialog 23).
	 */
	public void markForumRead() {
		((ForumActivityStatus) mContext).showProgress();
		call("mark_all_as_read");
	}

	/**
	 * The next page starts after the rows held.
	 */
	public void adjustStart() {
		start = mDatas.size();
	}

	/**
	 * While no landing choice is stored, dialog 40 asks for one before the topic opens.
	 */
	protected void onItemClick(int position) {
		clickedTopic = (Topic) getItem(position);
		if (PreferenceManager.getDefaultSharedPreferences(mContext).contains(TapPreferenceActivity.JUMPUNREAD)) {
			openTopic(clickedTopic);
		} else {
			mContext.showDialog(40);
		}
	}

	public Topic getClickedTopic() {
		return clickedTopic;
	}
}
