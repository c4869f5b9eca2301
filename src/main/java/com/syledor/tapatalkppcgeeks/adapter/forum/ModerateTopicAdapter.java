package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.ViewAnimator;

import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.bean.Post;
import com.syledor.tapatalkppcgeeks.bean.Topic;

import java.util.HashMap;

/**
 * The moderation queue: the topics and the posts that wait for approval.
 */
public class ModerateTopicAdapter extends ForumRootAdapter {
	public ModerateTopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void setView(ViewAnimator switcher) {
		switcher.addView(mListView);
	}

	/**
	 * The queue; while the forum wants the moderator login, dialog 32 first (m_login then refreshes).
	 */
	public void refresh() {
		if (forumStatus.isModLoginNeeded()) {
			((ForumActivityStatus) mContext).closeProgress();
			showItemDialog(32);
		} else {
			call("get_moderate_queue");
		}
	}

	protected void parseCallBack(String method, Object result) {
		if (method.equals("get_moderate_queue")) {
			mDatas.clear();
			for (Object topic : (Object[]) ((HashMap) result).get("topics")) {
				mDatas.add(new Topic((HashMap) topic));
			}
			for (Object post : (Object[]) ((HashMap) result).get("posts")) {
				mDatas.add(new Post((HashMap) post));
			}
			notifyDataSetChanged();
		}
	}

	protected void onItemClick(int position) {
		Object item = getItem(position);
		openTopic(item instanceof Topic ? (Topic) item : ((Post) item).getTopic());
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(5);
		return true;
	}
}
