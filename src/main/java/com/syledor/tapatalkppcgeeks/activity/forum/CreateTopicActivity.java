package com.syledor.tapatalkppcgeeks.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
		setTitle(prefix.length() > 0 ? "[" + prefix + "]" : getString(R.string.forumnavigateactivity_menu_newtopic));
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		subject = addField(form, R.string.subject, "");
		body = addField(form, R.string.body, "");
		body.setMinLines(5);
		Button send = new Button(this);
		send.setText(R.string.send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = body.getText().toString();
				String signature = TapPreferenceActivity.getSingature(CreateTopicActivity.this);
				if (signature != null && signature.length() > 0) {
					text += "\n\n" + signature;
				}
				showProgress();
				engine.call("new_topic", getIntent().getStringExtra("forumId"), subject.getText().toString().getBytes(),
						text.getBytes(), prefix);
			}
		});
		form.addView(send);
		setContentView(form);
	}

	protected void parseCallBack(String method, Object result) {
		setResult(RESULT_OK);
		finish();
	}
}
