/*
 * Base activity for the screens that tabs open. onCreate applies the theme and builds engine on
 * the application's ForumStatus. Subclasses build forms with showForm, addField and addButton,
 * then call engine. callBack closes the progress, filters out errors and hands successful answers
 * to parseCallBack. The progress is dialog 0, created on first use by onCreateDialog and kept in
 * mProgressDlg for updateDialog.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.HashMap;

/**
 * Base of the screens that the tabs open: the Settings theme, the forum, progress (dialog 0) and
 * the forum's errors as toasts. Its own calls go through engine and come back in parseCallBack.
 */
public abstract class ForumScreen extends Activity implements ForumActivityStatus, TapatalkEngine.CallBack {
	protected ForumStatus forumStatus;
	protected TapatalkEngine engine;
	/**
	 * Null until showProgress first creates dialog 0.
	 */
	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (TapPreferenceActivity.isLightTheme(this)) {
			setTheme(R.style.BlueLight);
		}
		super.onCreate(savedInstanceState);
		forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
		// A subclass may replace engine after super.onCreate, as the profile screen does for
		// another forum.
		engine = new TapatalkEngine(this, forumStatus.getUrl());
	}

	public void showProgress() {
		showDialog(0);
	}

	public void closeProgress() {
		try {
			// dismissDialog throws if dialog 0 was never shown; catching that lets callers close
			// the progress whether or not it is showing, as callBack does for every answer.
			dismissDialog(0);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog 0 is built here; any other id gets null.
		if (id != 0) {
			return null;
		}
		mProgressDlg = new ProgressDialog(this);
		mProgressDlg.setMessage(getString(R.string.connecting_to_server));
		mProgressDlg.setIndeterminate(true);
		return mProgressDlg;
	}

	public ForumStatus getForumStatus() {
		return forumStatus;
	}

	public CustomTracker getTracker() {
		return CustomTracker.getInstance();
	}

	public void updateDialog(int type) {
		DialogUtil.updateProgressDialog(mProgressDlg, type, this);
	}

	/**
	 * Runs on the UI thread already: the adapters' and the engine's answers arrive there.
	 */
	public void updateUI(int actionType, Object data) {
		// Only action 13 is handled here; the toast shows the map's errormessage, and all other
		// actions are ignored.
		if (actionType == 13) {
			Toast.makeText(this, (String) ((HashMap) data).get("errormessage"), Toast.LENGTH_LONG).show();
			closeProgress();
		}
	}

	public void callBack(String method, Object result, boolean success) {
		// The progress closes first for errors and successes alike, so parseCallBack is free to
		// show its own UI.
		closeProgress();
		// errorOf gives null for a successful answer; any other value is the message to show.
		String error = TapatalkEngine.errorOf(result, success);
		if (error != null) {
			DialogUtil.showError(this, error);
		} else {
			parseCallBack(method, result);
		}
	}

	protected abstract void parseCallBack(String method, Object result);

	/**
	 * Shows an empty form, a column of fields and buttons.
	 */
	protected LinearLayout showForm() {
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// Replaces any earlier content view, so only the latest form shows.
		setContentView(form);
		return form;
	}

	protected void addButton(LinearLayout form, int text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		form.addView(button);
	}

	/**
	 * The text with the Settings signature below it, where there is one.
	 */
	protected String withSignature(String text) {
		String signature = TapPreferenceActivity.getSignature(this);
		// Example: text "Hi" with the signature "Regards" gives "Hi", a blank line, then
		// "Regards"; a null or empty signature returns the text unchanged.
		return signature != null && signature.length() > 0 ? text + "\n\n" + signature : text;
	}

	/**
	 * Adds a text field to a form.
	 */
	protected EditText addField(LinearLayout form, int hint, String text) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setText(text);
		form.addView(field);
		return field;
	}
}
