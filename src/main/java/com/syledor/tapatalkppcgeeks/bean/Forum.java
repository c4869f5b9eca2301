package com.syledor.tapatalkppcgeeks.bean;

import android.app.Activity;

import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum of the tree: a forum that holds only sub-forums (sub-only) has no topics of its own,
 * and a protected one opens with its password.
 */
public class Forum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean subOnly;
	private boolean protect;
	private int level;
	private ArrayList<Forum> children = new ArrayList<Forum>();

	public Forum(HashMap map, int level) {
		id = String.valueOf(map.get("forum_id"));
		name = (String) map.get("forum_name");
		subOnly = Boolean.TRUE.equals(map.get("sub_only"));
		protect = Boolean.TRUE.equals(map.get("is_protected"));
		this.level = level;
		Object[] child = (Object[]) map.get("child");
		if (child != null) {
			for (Object c : child) {
				children.add(new Forum((HashMap) c, level + 1));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSubOnly() {
		return subOnly;
	}

	public boolean isProtected() {
		return protect;
	}

	public int getLevel() {
		return level;
	}

	public ArrayList<Forum> getChildren() {
		return children;
	}

	/**
	 * Subscribes the user to this forum and returns its name for the toast.
	 */
	public String subscribeForum(ForumRootAdapter adapter, Activity activity) {
		adapter.call("subscribe_forum", id);
		return name;
	}

	public void unSubscribeForum(ForumRootAdapter adapter, Activity activity) {
		adapter.call("unsubscribe_forum", id);
	}

	public void markForumRead(ForumRootAdapter adapter, Activity activity) {
		adapter.call("mark_all_as_read", id);
	}

	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < level; i++) {
			text.append("    ");
		}
		return text.append(name).toString();
	}
}
