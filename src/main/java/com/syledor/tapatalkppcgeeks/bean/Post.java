package com.syledor.tapatalkppcgeeks.bean;

import android.app.Activity;
import android.app.Dialog;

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

	public String getId() {
		return id;
	}

	/**
	 * The author's user name.
	 */
	public String getRealName() {
		return authorName;
	}

	public String getContent() {
		return content;
	}

	public Date getTime() {
		return time;
	}

	public String toString() {
		return authorName + ": " + content;
	}

	public Dialog getLongClickDialog(ForumRootAdapter adapter, Activity activity, int id, int mode) {
		return null;
	}
}
