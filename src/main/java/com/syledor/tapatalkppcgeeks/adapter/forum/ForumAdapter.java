/*
 * Root list of the Forums tab. getForum registers this adapter as the tab's active one and asks
 * for get_forum, and parseCallBack rebuilds mDatas from the answer. A tap opens a forum through
 * the base class, and a long press shows dialog 12.
 */
package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;

import com.syledor.tapatalkppcgeeks.bean.Forum;

import java.util.HashMap;

/**
 * The Forums tab's root list: the forum tree, each forum with its sub-forums below it.
 */
public class ForumAdapter extends ForumRootAdapter {
	public ForumAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		// Set after super, so show() can place this list in the tab's layout.
		mLayout = layout;
	}

	public void updateForum() {
		show();
		getForum();
	}

	/**
	 * The host must implement TopicInterface. It is told before the call, so the answer and the
	 * item dialogs act on this adapter.
	 */
	public void getForum() {
		((TopicInterface) mContext).setActiveAdapter(this);
		call("get_forum");
	}

	public void refresh() {
		getForum();
	}

	/**
	 * Marks the whole forum read (dialog 23).
	 */
	public void markForumRead() {
		call("mark_all_as_read");
	}

	protected void parseCallBack(String method, Object result) {
		if (method.equals("get_forum")) {
			// Cleared first, so a refresh replaces the rows instead of adding to them.
			mDatas.clear();
			for (Object forum : (Object[]) result) {
				addTree(new Forum((HashMap) forum, 0));
			}
			notifyDataSetChanged();
		}
	}

	protected void onItemClick(int position) {
		openForum((Forum) getItem(position));
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(12);
		return true;
	}

	private void addTree(Forum forum) {
		mDatas.add(forum);
		// Only two levels are flattened, a root and its direct children; e.g. a root with two
		// children gives three rows, and deeper forums show only when their parent is opened.
		if (forum.getLevel() == 0) {
			for (Forum child : forum.getChildren()) {
				mDatas.add(child);
			}
		}
	}
}
