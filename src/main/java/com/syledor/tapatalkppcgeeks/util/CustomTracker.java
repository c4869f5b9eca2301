/*
 * Keeps one shared tracker, created on first use, that appends each page view to a public list in
 * call order.
 */
package com.syledor.tapatalkppcgeeks.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Analytics is not rebuilt: the tracker only keeps the page views it is given, in order.
 */
public class CustomTracker {
	private static CustomTracker instance;
	public final ArrayList<String> log = new ArrayList<String>();
	private String account;

	/**
	 * synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized CustomTracker getInstance() {
		if (instance == null) {
			instance = new CustomTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		account = accountId;
	}

	public void trackPageView(String page) {
		log.add(page);
	}

	public void stop() {
		account = null;
	}
}
