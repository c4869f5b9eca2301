/*
 * Shows the posts of one topic. ThreadAdapter owns the loading and the list view, and this screen
 * only opens the progress and turns menu picks into loadPage calls for the previous or next page.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.adapter.forum.ThreadAdapter;
import com.syledor.tapatalkppcgeeks.bean.Topic;

/**
 * The topic screen (request 8 of the topic lists): the posts of the topic in the extra "topic",
 * with the previous and next page in the menu.
 */
public class ThreadActivity extends ForumScreen {
	private ThreadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Topic topic = (Topic) getIntent().getSerializableExtra("topic");
		setTitle(topic.getTitle());
		// The adapter's first load runs behind this progress dialog.
		showProgress();
		adapter = new ThreadAdapter(this, forumStatus.getUrl(), topic);
		setContentView(adapter.getListView());
	}

	protected void parseCallBack(String method, Object result) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so it follows the current page. E.g. page 0 of 3
		// offers only Next, page 2 of 3 only Previous, and a single page offers neither.
		menu.clear();
		if (adapter.getPage() > 0) {
			menu.add(0, 1, 0, R.string.previous_page);
		}
		if (adapter.getPage() < adapter.getPageCount() - 1) {
			menu.add(0, 2, 0, R.string.next_page);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showProgress();
		// Item 1 steps back one page; any other id steps forward one.
		adapter.loadPage(adapter.getPage() + (item.getItemId() == 1 ? -1 : 1));
		return true;
	}
}
