package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;

public class ForumMenuAdapter extends ArrayAdapter<String> {
	public ForumMenuAdapter(Activity context, int dialogId, Topic topic, int count, ForumStatus forumStatus) {
		super(context, android.R.layout.simple_list_item_1);
	}
}
