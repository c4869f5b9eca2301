/*
 * Holds one topic read from a server answer map, formats its list row and builds its long-click
 * dialog. Each flag counts as true only for Boolean.TRUE, so a missing key means false. The
 * dialog's items depend on the shared ForumStatus: open is always there, subscribe or unsubscribe
 * only when logged in, and the moderation items only for a moderator. A choice leads to openTopic,
 * an adapter call, or a dialog number for the adapter to show. The subscribed flag flips locally
 * as the call is sent, so the next dialog offers the opposite choice.
 */
package com.syledor.tapatalkppcgeeks.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A topic as the topic lists show it.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String forumId;
	private String forumName;
	private String title;
	private String prefix;
	private String authorName;
	private boolean newPost;
	private boolean subscribed;
	private boolean sticky;
	private boolean closed;

	/**
	 * Leaves every field null or false.
	 */
	public Topic() {
	}

	public Topic(HashMap map) {
		id = (String) map.get("topic_id");
		forumId = (String) map.get("forum_id");
		forumName = (String) map.get("forum_name");
		title = (String) map.get("topic_title");
		prefix = (String) map.get("prefix");
		authorName = (String) map.get("topic_author_name");
		newPost = Boolean.TRUE.equals(map.get("new_post"));
		subscribed = Boolean.TRUE.equals(map.get("is_subscribed"));
		sticky = Boolean.TRUE.equals(map.get("is_sticky"));
		closed = Boolean.TRUE.equals(map.get("is_closed"));
	}

	public boolean isSticky() {
		return sticky;
	}

	public boolean isClosed() {
		return closed;
	}


	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The author's user name.
	 */
	public String getRealName() {
		return authorName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public void setNewPost(boolean newPost) {
		this.newPost = newPost;
	}

	/**
	 * The topic's long-click dialog: open it, subscribe or unsubscribe when logged in, and for a moderator
	 * moderate (38), delete (27), ban the author (35) and delete all the author's posts (36).
	 */
	public Dialog getLongClickDialog(final ForumRootAdapter adapter, final Activity activity, int id, int mode) {
		final ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getString(R.string.topic_open));
		// The activity must implement ForumActivityStatus, or this cast fails.
		final ForumStatus forumStatus = ((ForumActivityStatus) activity).getForumStatus();
		if (forumStatus.isLogin()) {
			items.add(activity.getString(subscribed ? R.string.topic_unsubscribe : R.string.topic_subscribe));
		}
		// modDialogs runs parallel to the topic_moderation array, so the two must keep the same
		// order and length.
		final int[] modDialogs = { 38, 27, 35, 36 };
		final String[] modItems = activity.getResources().getStringArray(R.array.topic_moderation);
		if (forumStatus.isCanModerate()) {
			items.addAll(Arrays.asList(modItems));
		}
		return new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String item = items.get(which);
						// Items are matched by text rather than position because the list's length
						// changes with login and moderator rights; for a logged-in moderator,
						// position 2 is the first moderation item.
						if (item.equals(activity.getString(R.string.topic_open))) {
							adapter.openTopic(Topic.this);
						} else if (item.equals(activity.getString(R.string.topic_subscribe))) {
							subscribed = true;
							adapter.call("subscribe_topic", Topic.this.id);
						} else if (item.equals(activity.getString(R.string.topic_unsubscribe))) {
							unSubscribeTopic(adapter, activity);
						} else {
							// While the moderator still has to log in, every moderation item shows
							// dialog 32 instead; otherwise the item's index in modItems picks the
							// number, so the second item gives 27.
							adapter.showItemDialog(forumStatus.isModLoginNeeded() ? 32
									: modDialogs[Arrays.asList(modItems).indexOf(item)]);
						}
					}
				}).create();
	}

	public void unSubscribeTopic(ForumRootAdapter adapter, Activity activity) {
		subscribed = false;
		adapter.call("unsubscribe_topic", id);
	}

	public String toString() {
		// A new, sticky topic with prefix "Question" reads "* ! [Question] Title", with author and
		// forum name on the second line; a null or empty prefix adds nothing.
		return (newPost ? "* " : "") + (sticky ? "! " : "") + (closed ? "(closed) " : "") + (prefix != null && prefix.length() > 0 ? "[" + prefix + "] " : "") + title
				+ "\n" + authorName + " · " + forumName;
	}
}
