/*
 * Shared base of the forum list adapters. The constructor builds a ListView bound to this adapter
 * and turns taps past the header rows into onItemClick and onItemLongClick with item positions.
 * Subclasses fetch through call, which clears the cancel flag and updates the dialog. callBack
 * drops a cancelled answer, reports errors, handles forum login, mark-read and moderator answers
 * itself, and passes the rest to parseCallBack. openForum and showForum swap the tab's adapter,
 * reusing one cached in Tapatalkpro.topicCache when it belongs to the same activity.
 */
package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;

import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.activity.forum.ThreadActivity;
import com.syledor.tapatalkppcgeeks.bean.Forum;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.ArrayList;

/**
 * The list base of every forum adapter: its rows, its list view, the long-clicked position and
 * its calls to the forum. A result arrives on the UI thread; after setOpCancel(true) the pending
 * result is dropped, and an error goes to the hosting activity as updateUI(13).
 */
public abstract class ForumRootAdapter extends BaseAdapter implements TapatalkEngine.CallBack {
	/**
	 * Must implement ForumActivityStatus, and also TopicInterface for getForum and showForum,
	 * since those casts require it.
	 */
	protected Activity mContext;
	protected String url;
	protected ForumStatus forumStatus;
	protected TapatalkEngine engine;
	protected ArrayList<Object> mDatas = new ArrayList<Object>();
	protected ListView mListView;
	/** Where the list shows in tabs that stack adapters; null where the tab places it itself. */
	protected ViewGroup mLayout;
	/**
	 * Never assigned in this class; getMForum returns it.
	 */
	protected Forum mForum;
	/** The password-protected forum that dialog 22 asks for. */
	protected Forum pendingForum;
	/**
	 * Set on every long press before onItemLongClick runs, so item dialogs and the row removal
	 * after m_delete act on that row.
	 */
	protected int mLongclickItemPosition = 0;
	/**
	 * Cleared by each new call and by the answer it skips, so one cancel drops only one pending
	 * answer.
	 */
	protected boolean opCancel = false;

	public ForumRootAdapter(Activity context, String url) {
		mContext = context;
		this.url = url;
		// The context must already hold its ForumStatus; ForumScreen sets it in onCreate.
		forumStatus = ((ForumActivityStatus) context).getForumStatus();
		engine = new TapatalkEngine(this, url);
		mListView = new ListView(context);
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are not items: with one header, list position 3 is item 2, and a tap
				// on the header itself is ignored.
				if (position >= mListView.getHeaderViewsCount()) {
					ForumRootAdapter.this.onItemClick(position - mListView.getHeaderViewsCount());
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < mListView.getHeaderViewsCount()) {
					// Returning false on a header leaves the press unhandled by the list.
					return false;
				}
				mLongclickItemPosition = position - mListView.getHeaderViewsCount();
				return ForumRootAdapter.this.onItemLongClick(mLongclickItemPosition);
			}
		});
	}

	/**
	 * Sends one call to the forum; parseCallBack gets its answer.
	 */
	public void call(String method, Object... params) {
		// A new call undoes an earlier cancel, so its own answer is not dropped.
		opCancel = false;
		((ForumActivityStatus) mContext).updateDialog(1);
		engine.call(method, params);
	}

	public void callBack(String method, Object result, boolean success) {
		// The flag is cleared here, so only the first answer after setOpCancel(true) is dropped.
		if (opCancel) {
			opCancel = false;
			return;
		}
		String error = TapatalkEngine.errorOf(result, success);
		if (error != null) {
			showError(error);
			((ForumActivityStatus) mContext).closeProgress();
			return;
		}
		((ForumActivityStatus) mContext).updateDialog(2);
		// Each branch below either returns or falls through to parseCallBack; a branch that
		// reloads leaves closing the progress to the reload's own answer.
		if (method.equals("login_forum")) {
			// The progress closes here; a new topic list shows its own while it loads.
			((ForumActivityStatus) mContext).closeProgress();
			showForum(pendingForum);
			return;
		} else if (method.equals("mark_all_as_read")) {
			((Tapatalkpro) mContext.getApplication()).topicCache.clear();
			reload();
			return;
		} else if (method.startsWith("m_")) {
			// A moderator action: deleting, or approving in the queue, takes the row out of its list.
			forumStatus.setModLoggedIn(true);
			Toast.makeText(mContext, R.string.mod_done, Toast.LENGTH_SHORT).show();
			// && binds tighter than ||, so any m_delete removes the long-clicked row, while
			// m_approve removes it only in a ModerateTopicAdapter.
			if (method.startsWith("m_delete") || method.startsWith("m_approve") && this instanceof ModerateTopicAdapter) {
				removeItem(mLongclickItemPosition);
			} else if (!method.equals("m_ban_user")) {
				// All other moderator actions except m_ban_user reload the list and skip
				// parseCallBack; a ban leaves the rows as they are.
				reload();
				return;
			}
		}
		// Ordinary answers, removals and bans all reach parseCallBack here, and the progress
		// closes after it.
		parseCallBack(method, result);
		((ForumActivityStatus) mContext).closeProgress();
	}

	protected abstract void parseCallBack(String method, Object result);

	protected void showError(String message) {
		DialogUtil.showError((ForumActivityStatus) mContext, message);
	}

	/**
	 * A row: the item's text.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView; the row text is the item's toString, so each item type
		// decides its own label.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		row.setPadding(10, 12, 10, 12);
		row.setText(String.valueOf(getItem(position)));
		return row;
	}

	protected void onItemClick(int position) {
	}

	/**
	 * Makes this adapter's list the one its layout shows.
	 */
	protected void show() {
		// The layout's old content is removed first, so only one list shows at a time.
		mLayout.removeAllViews();
		mLayout.addView(mListView);
	}

	/**
	 * Opens a forum in the tab, so that back returns here; a protected one asks first (dialog 22).
	 */
	public void openForum(Forum forum) {
		if (forum.isProtected()) {
			// Kept for loginForum and for the login_forum answer, which opens this forum once the
			// password is accepted.
			pendingForum = forum;
			showItemDialog(22);
		} else {
			showForum(forum);
		}
	}

	private void showForum(Forum forum) {
		// remove rather than get: a reused adapter leaves the cache while it shows. An adapter
		// from another activity is dropped, since its views belong to that activity.
		ForumRootAdapter adapter = ((Tapatalkpro) mContext.getApplication()).topicCache.remove(forum.getId());
		if (adapter != null && adapter.mContext == mContext) {
			adapter.show();
		} else if (forum.isSubOnly()) {
			// A new adapter gets this one's layout, so it shows in the same place.
			adapter = new SubOnlyForumAdapter(mContext, url, forum, mLayout);
		} else {
			adapter = new TopicAdapter(mContext, url, forum, mLayout);
		}
		((TopicInterface) mContext).setTabAdapter(adapter);
	}

	/**
	 * Opens the topic screen (request 8); the topic counts as read from then on.
	 */
	public void openTopic(Topic topic) {
		// Cleared before the screen opens, so the row's new-post mark is gone when updateUI(14)
		// redraws the icons.
		topic.setNewPost(false);
		((ForumActivityStatus) mContext).updateUI(14, null);
		Intent intent = new Intent(mContext, ThreadActivity.class);
		intent.putExtra("topic", topic);
		mContext.startActivityForResult(intent, 8);
	}

	protected boolean onItemLongClick(int position) {
		return false;
	}

	/**
	 * Shows a dialog that is built from the long-clicked row, anew for each row.
	 */
	public void showItemDialog(int id) {
		// Removing the dialog first makes onCreateDialog run again; otherwise Android reuses the
		// dialog built for the earlier row.
		mContext.removeDialog(id);
		mContext.showDialog(id);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever rows are added or removed.
		return position;
	}

	public ListView getListView() {
		return mListView;
	}

	public int getmLongclickItemPosition() {
		return mLongclickItemPosition;
	}

	public void setOpCancel(boolean cancel) {
		opCancel = cancel;
	}

	public Forum getMForum() {
		return mForum;
	}

	public void updateIcons() {
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Later rows shift down by one, so mLongclickItemPosition holds only until the list
		// changes again.
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	public abstract void refresh();

	/**
	 * Loads the list again as the screens' Refresh does; that load's answer closes the progress.
	 */
	private void reload() {
		((ForumActivityStatus) mContext).showProgress();
		refresh();
	}

	public void loginForum(String password) {
		((ForumActivityStatus) mContext).showProgress();
		// pendingForum must have been set by openForum. The password goes as bytes, and a
		// successful answer opens the forum.
		call("login_forum", pendingForum.getId(), password.getBytes());
	}
}
