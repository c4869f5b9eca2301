/*
 * Builds the numbered dialogs that tabs show for topics and moderation, each wired back to a
 * ForumRootAdapter or the screen's ForumActivityStatus. Most actions end in adapter.call with a
 * server method name and leave the answer to the adapter. The delete-all dialog instead makes its
 * own TapatalkEngine call and reports through a toast or showError. Confirmations share the
 * private confirm helper, and dialogs that pass on to another dialog use adapter.showItemDialog
 * with its number.
 */
package com.syledor.tapatalkppcgeeks.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkppcgeeks.activity.forum.MoveTopicActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.LatestTopicAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;

import java.util.HashMap;

/**
 * The dialogs that several tabs share.
 */
public class DialogUtil {
	/**
	 * Changes the text of the progress dialog: 2 once the server has answered, else connecting.
	 */
	public static void updateProgressDialog(ProgressDialog dialog, int type, Activity activity) {
		// A null dialog is skipped, so this can run before any progress dialog exists.
		if (dialog != null) {
			dialog.setMessage(activity.getString(type == 2 ? R.string.processing_data : R.string.connecting_to_server));
		}
	}

	/**
	 * Hands a forum error to the screen, which shows it as a toast (updateUI 13).
	 */
	public static void showError(ForumActivityStatus status, String message) {
		// The message travels under the key errormessage in the map handed to updateUI.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("errormessage", message);
		status.updateUI(13, map);
	}

	/**
	 * Dialog 27: confirms, then deletes the topic on the server; its row goes.
	 */
	public static Dialog getDeleteDialog(Activity activity, final Topic topic, final ForumRootAdapter adapter) {
		// The topic's title fills the confirmation text; the deletion is sent only after the
		// positive button is pressed.
		return confirm(activity, activity.getString(R.string.mod_delete_message, topic.getTitle()), new Runnable() {
			public void run() {
				adapter.call("m_delete_topic", topic.getId());
			}
		});
	}

	/**
	 * Dialog 32: the moderator's password; on success the adapter reloads.
	 */
	public static Dialog getLoginModDialog(Activity activity, final ForumStatus forumStatus, final ForumRootAdapter adapter) {
		final EditText password = new EditText(activity);
		password.setHint(R.string.password);
		return new AlertDialog.Builder(activity).setTitle(R.string.mod_login_title).setView(password)
				.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The user name is read from forumStatus at the moment of the click; both
						// values are sent as byte arrays in the platform's default charset.
						adapter.call("m_login", forumStatus.getUser().getBytes(), password.getText().toString().getBytes());
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).create();
	}

	/**
	 * Dialog 35: bans the user for the reason given.
	 */
	public static Dialog getBanDialog(Activity activity, final String userName, final ForumRootAdapter adapter) {
		final EditText reason = new EditText(activity);
		reason.setHint(R.string.mod_ban_reason);
		return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.mod_ban_title, userName))
				.setView(reason).setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The reason is read when the button is pressed, so an empty field sends
						// an empty byte array.
						adapter.call("m_ban_user", userName.getBytes(), reason.getText().toString().getBytes());
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).create();
	}

	/**
	 * Dialog 36: confirms, then deletes every post of the user.
	 */
	public static Dialog getDeleteAllPostDialog(final Activity activity, final String userName) {
		return confirm(activity, activity.getString(R.string.mod_delete_all_message, userName), new Runnable() {
			public void run() {
				// The activity must implement ForumActivityStatus; its forum URL is read only once
				// the user confirms.
				final ForumActivityStatus status = (ForumActivityStatus) activity;
				// With no adapter at hand, this dialog makes its own engine call; the callback
				// runs on the UI thread, where the toast can be shown.
				new TapatalkEngine(new TapatalkEngine.CallBack() {
					public void callBack(String method, Object result, boolean success) {
						// errorOf turns both a failed call and a server refusal into a message, so
						// only a null message counts as done.
						String error = TapatalkEngine.errorOf(result, success);
						if (error != null) {
							showError(status, error);
						} else {
							Toast.makeText(activity, R.string.mod_done, Toast.LENGTH_SHORT).show();
						}
					}
				}, status.getForumStatus().getUrl()).call("m_delete_post_by_user", userName.getBytes());
			}
		});
	}

	/**
	 * Dialog 38: stick or unstick, close or open, approve, move (request 21) and delete (27).
	 */
	public static Dialog getModerateDialog(final Activity activity, ForumStatus forumStatus, final ForumRootAdapter adapter,
			final Topic topic) {
		// The first two items show the opposite of the topic's current state, so a sticky topic
		// offers unstick; the five positions are fixed and match the branches below.
		final String[] items = { activity.getString(topic.isSticky() ? R.string.mod_unstick : R.string.mod_stick),
				activity.getString(topic.isClosed() ? R.string.mod_open : R.string.mod_close),
				activity.getString(R.string.mod_approve), activity.getString(R.string.mod_move),
				activity.getString(R.string.forumnavigateactivity_dlg_item_delete) };
		return new AlertDialog.Builder(activity).setTitle(topic.getTitle())
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The new state is sent as the negation of the current flag; the
							// Topic's own flag is not changed here.
							adapter.call("m_stick_topic", topic.getId(), !topic.isSticky());
						} else if (which == 1) {
							adapter.call("m_close_topic", topic.getId(), !topic.isClosed());
						} else if (which == 2) {
							adapter.call("m_approve_topic", topic.getId());
						} else if (which == 3) {
							// The topic travels as a Serializable extra, and the result returns to
							// this activity under request code 21.
							Intent move = new Intent(activity, MoveTopicActivity.class);
							move.putExtra("topic", topic);
							activity.startActivityForResult(move, 21);
						} else {
							adapter.showItemDialog(27);
						}
					}
				}).create();
	}

	/**
	 * The negative button only closes the dialog; the positive one runs action from the click
	 * listener, on the UI thread.
	 */
	private static Dialog confirm(Activity activity, String message, final Runnable action) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).create();
	}

	/**
	 * Dialog 40: where topics open; the choice is stored and the clicked topic opens there.
	 */
	public static Dialog getLandingDialog(final Activity activity, final LatestTopicAdapter adapter, ForumStatus forumStatus) {
		final String[] items = activity.getResources().getStringArray(R.array.landing_behavior);
		return new AlertDialog.Builder(activity).setTitle(R.string.jump_unread_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chosen label's text itself is stored, so the stored value follows
						// the landing_behavior array.
						TapPreferenceActivity.setLandBehavior(activity, items[which]);
						// The adapter must already hold the clicked topic, since it opens right
						// after the choice.
						adapter.openTopic(adapter.getClickedTopic());
					}
				}).create();
	}
}
