package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.bean.Post;
import com.syledor.tapatalkppcgeeks.bean.Topic;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * A topic's posts, a page of the Settings' posts per page at a time. The first load lands where
 * Settings says: the first unread post, the first post or the last post.
 */
public class ThreadAdapter extends ForumRootAdapter {
	private Topic topic;
	private int perPage;
	private int page = 0;
	private int totalPostNum = 0;
	private String landing;
	private int landingRow = 0;

	public ThreadAdapter(Activity context, String url, Topic topic) {
		super(context, url);
		this.topic = topic;
		perPage = TapPreferenceActivity.getPostPerPageChoice(context);
		landing = TapPreferenceActivity.getLandBehavior(context);
		loadPage(0);
	}

	public void loadPage(int page) {
		this.page = page;
		call("get_thread", topic.getId(), page * perPage, page * perPage + perPage - 1);
	}

	public void refresh() {
		loadPage(page);
	}

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return (totalPostNum + perPage - 1) / perPage;
	}

	protected void parseCallBack(String method, Object result) {
		HashMap thread = (HashMap) result;
		totalPostNum = (Integer) thread.get("total_post_num");
		if (landing != null) {
			int post = 0;
			if (landing.equals(mContext.getString(R.string.jump_unread_first_unread))) {
				post = (Integer) thread.get("first_unread");
			} else if (landing.equals(mContext.getString(R.string.jump_unread_last_post))) {
				post = totalPostNum - 1;
			}
			landing = null;
			landingRow = post % perPage;
			if (post / perPage != page) {
				loadPage(post / perPage);
				return;
			}
		}
		mDatas.clear();
		for (Object post : (Object[]) thread.get("posts")) {
			mDatas.add(new Post((HashMap) post));
		}
		notifyDataSetChanged();
		mListView.setSelection(landingRow);
		landingRow = 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Post post = (Post) getItem(position);
		String time = new SimpleDateFormat(TapPreferenceActivity.is24TimeFormat(mContext) ? "yyyy-MM-dd HH:mm"
				: "yyyy-MM-dd h:mm a").format(post.getTime());
		row.setText(time + "\n" + post);
		if (TapPreferenceActivity.getFontSize(mContext) > 0) {
			row.setTextSize(TapPreferenceActivity.getFontSize(mContext));
		}
		return row;
	}
}
