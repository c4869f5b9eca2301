package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.view.ViewGroup;

import com.syledor.tapatalkppcgeeks.bean.Forum;

/**
 * The sub-forums of a forum that holds only sub-forums; they open like the tree's.
 */
public class SubOnlyForumAdapter extends ForumRootAdapter {
	public SubOnlyForumAdapter(Activity context, String url, Forum forum, ViewGroup layout) {
		super(context, url);
		mForum = forum;
		mLayout = layout;
		mDatas.addAll(forum.getChildren());
		show();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	protected void parseCallBack(String method, Object result) {
	}

	protected void onItemClick(int position) {
		openForum((Forum) getItem(position));
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(12);
		return true;
	}
}
