package com.syledor.tapatalkppcgeeks.alarm;

import android.app.Activity;

public class NotificationSetting extends Activity {
}
