package com.gamemenu.engine;

import android.util.Log;

/**
 * Stand-in for the ad SDK, an outside service that is not rebuilt here: each call only logs what
 * was asked, under the tag "SDK".
 */
public class SDK {
	private static final String TAG = "SDK";

	public static void onShowInteristitial() {
		Log.d(TAG, "onShowInteristitial");
	}

	public static void onRate() {
		Log.d(TAG, "onRate");
	}

	public static void onShowMore() {
		Log.d(TAG, "onShowMore");
	}
}
