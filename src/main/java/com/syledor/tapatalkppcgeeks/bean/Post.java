/*
 * Holds one post built from a server answer map, and builds the moderator's long-click dialog for
 * it. The constructor reads the post fields by key. When the same map also carries a topic_id, it
 * builds a Topic from that same map. Each dialog choice goes back to the ForumRootAdapter, either
 * as a server call with this post's id or as a request to show dialog 35.
 */
package com.syledor.tapatalkppcgeeks.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkppcgeeks.activity.R;

import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A post of a topic.
 */
public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String authorName;
	private String content;
	private Date time;
	/** The post's topic, where the server names it (search results). */
	private Topic topic;

	/**
	 * Values are cast without checks, so each key must hold the cast type or be absent; an absent
	 * key leaves its field null.
	 */
	public Post(HashMap map) {
		id = (String) map.get("post_id");
		authorName = (String) map.get("post_author_name");
		content = (String) map.get("post_content");
		time = (Date) map.get("post_time");
		if (map.containsKey("topic_id")) {
			topic = new Topic(map);
		}
	}

	public Topic getTopic() {
		return topic;
	}

	/**
	 * The author's user name.
	 */
	public String getRealName() {
		return authorName;
	}

	public Date getTime() {
		return time;
	}

	public String toString() {
		return authorName + ": " + content;
	}

	/**
	 * A post's long-click dialog, for a moderator: approve, delete, ban the author (35).
	 */
	public Dialog getLongClickDialog(final ForumRootAdapter adapter, Activity activity, int id, int mode) {
		return new AlertDialog.Builder(activity).setTitle(authorName)
				.setItems(R.array.post_moderation, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choices are matched by position in the post_moderation array: 0 sends
						// m_approve_post, 1 sends m_delete_post, and any other index asks for
						// dialog 35.
						if (which == 0) {
							// Post.this.id is needed because the method's own id parameter shadows
							// the field.
							adapter.call("m_approve_post", Post.this.id);
						} else if (which == 1) {
							adapter.call("m_delete_post", Post.this.id);
						} else {
							adapter.showItemDialog(35);
						}
					}
				}).create();
	}
}
