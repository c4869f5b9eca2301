package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.bean.Forum;
import com.syledor.tapatalkppcgeeks.bean.Topic;

import java.util.HashMap;

/**
 * A forum's topics, a page at a time: the next page loads when the last row is shown.
 * The other topic lists (latest, subscribed, moderation) load theirs the same way.
 */
public class TopicAdapter extends ForumRootAdapter {
	private static final int PAGE = 20;
	protected int totalTopicNum = 0;
	/** Where the next page starts. */
	protected int start = 0;
	protected boolean loading = false;
	private boolean canPost = false;
	private Object[] prefixes = new Object[0];

	public TopicAdapter(Activity context, String url, Forum forum, ViewGroup layout) {
		this(context, url);
		mForum = forum;
		mLayout = layout;
		show();
		((ForumActivityStatus) mContext).showProgress();
		getTopic();
	}

	protected TopicAdapter(Activity context, String url) {
		super(context, url);
	}

	/**
	 * Asks for the page that follows the rows held.
	 */
	protected void getTopic() {
		loading = true;
		if (mContext instanceof TopicInterface) {
			((TopicInterface) mContext).setActiveAdapter(this);
		}
		requestPage(start, start + PAGE - 1);
		start += PAGE;
	}

	/**
	 * The call for one page of this list.
	 */
	protected void requestPage(int first, int last) {
		call("get_topic", mForum.getId(), first, last);
	}

	public void refresh() {
		mDatas.clear();
		start = 0;
		notifyDataSetChanged();
		getTopic();
	}

	protected void parseCallBack(String method, Object result) {
		if (method.startsWith("get_")) {
			HashMap page = (HashMap) result;
			loading = false;
			totalTopicNum = page.containsKey("total_topic_num") ? (Integer) page.get("total_topic_num") : 0;
			canPost = Boolean.TRUE.equals(page.get("can_post"));
			if (page.get("prefixes") != null) {
				prefixes = (Object[]) page.get("prefixes");
			}
			for (Object row : (Object[]) page.get(page.containsKey("forums") ? "forums" : "topics")) {
				mDatas.add(page.containsKey("forums") ? new Forum((HashMap) row, 0) : new Topic((HashMap) row));
			}
			notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == mDatas.size() - 1 && mDatas.size() < totalTopicNum && !loading) {
			getTopic();
		}
		return super.getView(position, convertView, parent);
	}

	public void setOpCancel(boolean cancel) {
		super.setOpCancel(cancel);
		loading = false;
	}

	protected void onItemClick(int position) {
		openTopic((Topic) getItem(position));
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(5);
		return true;
	}

	public int getTotalTopicNum() {
		return totalTopicNum;
	}

	/**
	 * Keeps this list, rows and paging, for when its forum opens again in the tab.
	 */
	public void cacheTopicData() {
		((Tapatalkpro) mContext.getApplication()).topicCache.put(mForum.getId(), this);
	}

	public boolean canPost() {
		return canPost;
	}

	/**
	 * Opens the new-topic screen (request 1); where the forum has prefixes, dialog 13 picks one first.
	 */
	public void startNewTopic() {
		if (prefixes.length > 0) {
			showItemDialog(13);
		} else {
			startNewTopic("");
		}
	}

	private void startNewTopic(String prefix) {
		Intent intent = new Intent(mContext, CreateTopicActivity.class);
		intent.putExtra("forumId", mForum.getId());
		intent.putExtra("prefix", prefix);
		mContext.startActivityForResult(intent, 1);
	}

	public Dialog getPrefixDialog() {
		final String[] items = new String[prefixes.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) prefixes[i];
		}
		return new AlertDialog.Builder(mContext).setTitle(R.string.topic_prefix)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startNewTopic(items[which]);
					}
				}).create();
	}
}
