package com.syledor.tapatalkppcgeeks.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.syledor.tapatalkppcgeeks.activity.R;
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

	public static Dialog getLandingDialog(Activity activity, LatestTopicAdapter adapter, ForumStatus forumStatus) {
		return null;
	}
}
