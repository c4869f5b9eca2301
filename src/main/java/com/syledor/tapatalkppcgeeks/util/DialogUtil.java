package com.syledor.tapatalkppcgeeks.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.LatestTopicAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;

/**
 * The dialogs that several tabs share.
 */
public class DialogUtil {
	/**
	 * Changes the text of the progress dialog: 2 once the server has answered, else connecting.
	 */
	public static void updateProgressDialog(ProgressDialog dialog, int type, Activity activity) {
		if (dialog != null) {
			dialog.setMessage(activity.getString(type == 2 ? R.string.processing_data : R.string.connecting_to_server));
		}
	}

	public static Dialog getDeleteDialog(Activity activity, Topic topic, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getLoginModDialog(Activity activity, ForumStatus forumStatus, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getBanDialog(Activity activity, String userName, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getDeleteAllPostDialog(Activity activity, String userName) {
		return null;
	}

	public static Dialog getModerateDialog(Activity activity, ForumStatus forumStatus, ForumRootAdapter adapter, Topic topic) {
		return null;
	}

	/**
	 * Dialog 40: where topics open; the choice is stored and the clicked topic opens there.
	 */
	public static Dialog getLandingDialog(final Activity activity, final LatestTopicAdapter adapter, ForumStatus forumStatus) {
		final String[] items = activity.getResources().getStringArray(R.array.landing_behavior);
		return new AlertDialog.Builder(activity).setTitle(R.string.jump_unread_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TapPreferenceActivity.setLandBehavior(activity, items[which]);
						adapter.openTopic(adapter.getClickedTopic());
					}
				}).create();
	}
}
