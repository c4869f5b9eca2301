package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;

public class CreatePmActivity extends Activity {
}
