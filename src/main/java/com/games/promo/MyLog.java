/*
 * Log writes to logcat under one fixed tag only when enableLog is true; while it is false every
 * call does nothing.
 */
package com.games.promo;

public class MyLog {

	public static final boolean enableLog = false;
	public static final boolean disableBannerAds = false;
	public static final boolean disableConnectionCheckForDebug = false;

	private static final String LOG_TAG = "MYLIB";

	public static void Log(String message) {
		if(enableLog) {
			android.util.Log.d(LOG_TAG, message);
		}
	}

	
}
