package com.syledor.tapatalkppcgeeks.bean;

import android.app.Activity;
import android.app.Dialog;

import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;

import java.io.Serializable;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;

	public Dialog getLongClickDialog(ForumRootAdapter adapter, Activity activity, int id, int mode) {
		return null;
	}

	public String getRealName() {
		return null;
	}
}
