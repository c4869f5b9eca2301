package com.syledor.tapatalkppcgeeks.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;

/**
 * Notifications of new private messages: on schedules a repeating check at the chosen rate,
 * off cancels it.
 */
public class NotificationSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	public static final String NOTIFY = TapPreferenceActivity.NOTIFICATION + ".on";
	public static final String RATE = TapPreferenceActivity.NOTIFICATION + ".rate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		CheckBoxPreference notify = new CheckBoxPreference(this);
		notify.setKey(NOTIFY);
		notify.setTitle(R.string.notification_on);
		notify.setOnPreferenceChangeListener(this);
		root.addPreference(notify);
		ListPreference rate = new ListPreference(this);
		rate.setKey(RATE);
		rate.setTitle(R.string.notification_rate);
		rate.setDialogTitle(R.string.notification_rate);
		rate.setEntries(R.array.notification_checkrate);
		rate.setEntryValues(R.array.notification_checkrate_minutes);
		rate.setDefaultValue("30");
		rate.setOnPreferenceChangeListener(this);
		root.addPreference(rate);
		setPreferenceScreen(root);
		rate.setSummary(rate.getEntry());
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean on = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NOTIFY, false);
		String minutes = PreferenceManager.getDefaultSharedPreferences(this).getString(RATE, "30");
		if (preference.getKey().equals(NOTIFY)) {
			on = (Boolean) newValue;
		} else {
			minutes = (String) newValue;
			ListPreference rate = (ListPreference) preference;
			preference.setSummary(rate.getEntries()[rate.findIndexOfValue(minutes)]);
		}
		schedule(this, on, Integer.parseInt(minutes));
		return true;
	}

	/**
	 * Sets or cancels the repeating check.
	 */
	public static void schedule(Context context, boolean on, int minutes) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent check = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarms.cancel(check);
		if (on) {
			long interval = minutes * 60000L;
			alarms.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, check);
		}
	}
}
