/*
 * Compose form for a private message. onCreate builds three prefilled fields and a Send button,
 * and send() parses the recipients and calls create_message through the inherited engine.
 * ForumScreen.callBack closes the progress and, on success, calls parseCallBack, which shows a
 * toast, sets RESULT_OK and finishes.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkppcgeeks.activity.R;

import java.util.ArrayList;

/**
 * The compose screen of the PM tab: recipients (comma separated), subject and body, with the
 * Settings signature appended. Replies and forwards arrive with the extras to, subject and body.
 */
public class CreatePmActivity extends ForumScreen {
	private EditText to;
	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.forumnavigateactivity_menu_new_pm);
		LinearLayout form = showForm();
		// A missing extra gives null, which the EditText shows as an empty field.
		to = addField(form, R.string.pm_to, getIntent().getStringExtra("to"));
		subject = addField(form, R.string.subject, getIntent().getStringExtra("subject"));
		body = addField(form, R.string.body, getIntent().getStringExtra("body"));
		body.setMinLines(5);
		addButton(form, R.string.send, new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		ArrayList<byte[]> recipients = new ArrayList<byte[]>();
		// Example: "a, ,b" splits into three parts; the blank middle part is dropped, which leaves
		// two recipients.
		for (String name : to.getText().toString().split(",")) {
			if (name.trim().length() > 0) {
				// getBytes encodes with the platform default charset, as the subject and body do
				// too.
				recipients.add(name.trim().getBytes());
			}
		}
		// With no recipient, nothing is sent and the progress dialog never opens.
		if (recipients.isEmpty()) {
			Toast.makeText(this, R.string.pm_no_recipient, Toast.LENGTH_LONG).show();
			return;
		}
		showProgress();
		// The recipients go as an array of byte arrays, and the subject and the signed body each
		// as bytes.
		engine.call("create_message", recipients.toArray(), subject.getText().toString().getBytes(),
				withSignature(body.getText().toString()).getBytes());
	}

	protected void parseCallBack(String method, Object result) {
		Toast.makeText(this, R.string.pm_sent, Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}
}
