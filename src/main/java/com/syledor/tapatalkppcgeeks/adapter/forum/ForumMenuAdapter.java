/*
 * A one-row adapter for the Favorites tab's item dialog. The constructor does not use its dialog
 * id, topic, mode or status arguments and always lists the unsubscribe label.
 */
package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;

/**
 * The rows of the Favorites tab's item dialog (dialog 4): unsubscribe.
 */
public class ForumMenuAdapter extends ArrayAdapter<String> {
	public ForumMenuAdapter(Activity context, int dialogId, Topic topic, int mode, ForumStatus forumStatus) {
		super(context, android.R.layout.simple_list_item_1,
				new String[] { context.getString(R.string.topic_unsubscribe) });
	}
}
