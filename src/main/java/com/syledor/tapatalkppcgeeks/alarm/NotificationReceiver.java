package com.syledor.tapatalkppcgeeks.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.TapatalkEngine;

import java.util.HashMap;

/**
 * The repeating check: asks the forum how many private messages are unread and, where there
 * are any, posts a notification with their count.
 */
public class NotificationReceiver extends BroadcastReceiver {
	public void onReceive(final Context context, Intent intent) {
		ForumStatus forumStatus = ((Tapatalkpro) context.getApplicationContext()).getForumStatus();
		if (!forumStatus.isLogin()) {
			return;
		}
		new TapatalkEngine(new TapatalkEngine.CallBack() {
			public void callBack(String method, Object result, boolean success) {
				if (success && (Integer) ((HashMap) result).get("inbox_unread_count") > 0) {
					postNotification(context, (Integer) ((HashMap) result).get("inbox_unread_count"));
				}
			}
		}, forumStatus.getUrl()).call("get_inbox_stat");
	}

	private void postNotification(Context context, int unread) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("pm", context.getString(R.string.PM_Title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "pm");
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, ForumNavigateActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		manager.notify(1, builder.setSmallIcon(R.drawable.pm_reply).setContentTitle(context.getString(R.string.app_title))
				.setContentText(context.getString(R.string.notification_text, unread)).setContentIntent(open)
				.setAutoCancel(true).build());
	}
}
