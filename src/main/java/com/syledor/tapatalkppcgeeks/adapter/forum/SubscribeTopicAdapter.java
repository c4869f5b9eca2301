package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.activity.forum.TabFavoritesActivity;
import com.syledor.tapatalkppcgeeks.bean.Forum;

/**
 * The Favorites tab's list: the subscribed topics or, after the switch at its top, the
 * subscribed forums.
 */
public class SubscribeTopicAdapter extends TopicAdapter {
	private boolean showForum = false;
	private TextView switchRow;

	public SubscribeTopicAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		mLayout = layout;
		switchRow = new TextView(context);
		switchRow.setPadding(10, 12, 10, 12);
		switchRow.setText(R.string.show_subscribed_forums);
		switchRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showForum = !showForum;
				switchRow.setText(showForum ? R.string.show_subscribed_topics : R.string.show_subscribed_forums);
				((ForumActivityStatus) mContext).showProgress();
				refresh();
			}
		});
		mListView.addHeaderView(switchRow);
		show();
		getTopic();
	}

	public boolean showForum() {
		return showForum;
	}

	protected void requestPage(int first, int last) {
		if (showForum) {
			call("get_subscribed_forum");
		} else {
			call("get_subscribed_topic", first, last);
		}
	}

	public void updateData() {
		refresh();
	}

	protected void parseCallBack(String method, Object result) {
		if (method.equals("unsubscribe_topic")) {
			((TabFavoritesActivity) mContext).refreshSubscribe(result);
		}
		super.parseCallBack(method, result);
	}

	protected void onItemClick(int position) {
		if (showForum) {
			openForum((Forum) getItem(position));
		} else {
			super.onItemClick(position);
		}
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(4);
		return true;
	}
}
