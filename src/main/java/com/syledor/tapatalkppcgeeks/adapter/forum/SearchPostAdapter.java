package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.bean.Post;

import java.util.HashMap;

/**
 * The posts that match a search, each with its topic; a result opens its topic.
 */
public class SearchPostAdapter extends ForumRootAdapter {
	public SearchPostAdapter(Activity context, String url, String query, ViewGroup layout) {
		super(context, url);
		mLayout = layout;
		show();
		call("search_post", query.getBytes(), 0, 49);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	protected void parseCallBack(String method, Object result) {
		for (Object post : (Object[]) ((HashMap) result).get("posts")) {
			mDatas.add(new Post((HashMap) post));
		}
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(((Post) getItem(position)).getTopic().getTitle() + "\n" + getItem(position));
		return row;
	}

	protected void onItemClick(int position) {
		openTopic(((Post) getItem(position)).getTopic());
	}
}
