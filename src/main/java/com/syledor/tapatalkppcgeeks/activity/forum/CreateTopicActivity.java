/*
 * Form for a new topic. The button sends new_topic with the forumId extra, the subject, the signed
 * body and the prefix. ForumScreen.callBack passes a successful answer to parseCallBack, which
 * returns RESULT_OK and finishes, and an error leaves the form open.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkppcgeeks.activity.R;

/**
 * The new-topic screen (request 1): subject and body, the Settings signature appended, in the
 * forum and with the prefix of the extras. Posting returns RESULT_OK.
 */
public class CreateTopicActivity extends ForumScreen {
	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String prefix = getIntent().getStringExtra("prefix");
		// A non-empty prefix becomes the title, e.g. "Help" shows "[Help]"; an empty prefix shows
		// the generic new-topic title.
		setTitle(prefix.length() > 0 ? "[" + prefix + "]" : getString(R.string.forumnavigateactivity_menu_newtopic));
		LinearLayout form = showForm();
		subject = addField(form, R.string.subject, "");
		body = addField(form, R.string.body, "");
		body.setMinLines(5);
		addButton(form, R.string.send, new View.OnClickListener() {
			public void onClick(View v) {
				showProgress();
				// The fields go as typed; if the forum rejects them, the error comes back through
				// callBack and the form stays open.
				engine.call("new_topic", getIntent().getStringExtra("forumId"), subject.getText().toString().getBytes(),
						withSignature(body.getText().toString()).getBytes(), prefix);
			}
		});
	}

	protected void parseCallBack(String method, Object result) {
		setResult(RESULT_OK);
		finish();
	}
}
