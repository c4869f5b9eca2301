// Stand-in for the ad network's settings: ads are not rebuilt. It keeps the publisher id and the
// test devices it is given.
package com.admob.android.ads;

public class AdManager {
	private static String publisherId;
	private static String[] testDevices;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static String getPublisherId() {
		return publisherId;
	}

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
