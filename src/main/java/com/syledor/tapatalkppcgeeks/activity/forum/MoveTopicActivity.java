/*
 * Picker for moving a topic. onCreate shows an empty list and asks for get_forum. parseCallBack
 * fills the list by walking each forum tree, and a tap sends m_move_topic with the topic's id and
 * the chosen forum's id. Both answers arrive in parseCallBack and are told apart by method name;
 * the move answer returns the target's name and finishes.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkppcgeeks.bean.Forum;
import com.syledor.tapatalkppcgeeks.bean.Topic;

import java.util.HashMap;

/**
 * Moves the topic of the extra "topic" (request 21): the forums that hold topics are listed, and
 * the one picked gets the topic; its name returns as forum_name.
 */
public class MoveTopicActivity extends ForumScreen {
	private ArrayAdapter<Forum> forums;
	/**
	 * Set at the tap, before the call is sent, so the move answer can report the chosen forum's
	 * name.
	 */
	private Forum target;
	private Topic topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topic = (Topic) getIntent().getSerializableExtra("topic");
		setTitle(topic.getTitle());
		forums = new ArrayAdapter<Forum>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(forums);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				target = forums.getItem(position);
				showProgress();
				engine.call("m_move_topic", topic.getId(), target.getId());
			}
		});
		setContentView(list);
		showProgress();
		engine.call("get_forum");
	}

	protected void parseCallBack(String method, Object result) {
		if (method.equals("get_forum")) {
			for (Object forum : (Object[]) result) {
				// Roots are built at level 0, and add then walks down into their children.
				add(new Forum((HashMap) forum, 0));
			}
		} else {
			setResult(RESULT_OK, new Intent().putExtra("forum_name", target.getName()));
			finish();
		}
	}

	/**
	 * Depth-first: each forum comes before its sub-forums. Sub-only forums are not listed, but
	 * their children still are; e.g. a sub-only category holding two forums adds just those two.
	 */
	private void add(Forum forum) {
		if (!forum.isSubOnly()) {
			forums.add(forum);
		}
		for (Forum child : forum.getChildren()) {
			add(child);
		}
	}
}
