/*
 * Runs the game's full start under Robolectric: builds AndroidActivity, drains the main looper,
 * reports whether the promo dialog shows, then runs the ServiceEngenie start the activity asked
 * for and prints the broadcasts sent. It makes no assertions; ShadowLog sends the log to stdout.
 */
package com.games;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.ad.myad.ServiceEngenie;
import com.games.activity.AndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the game as Android does, under Robolectric, and prints its log (logcat) to stdout:
 * mvn -B test -Dtest=GameLauncher. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// AsyncTask work runs immediately on the calling thread, so the activity's fetches finish
		// inside setup().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Dialog promo = ShadowDialog.getLatestDialog();
		System.out.println("Launcher: " + activity.getTitle() + " started; promo dialog shown: " + (promo != null && promo.isShowing()));

		// Robolectric records a started service without running it, so the captured intent is
		// replayed through a ServiceController.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<ServiceEngenie> service = Robolectric.buildService(ServiceEngenie.class, started).create().startCommand(0, 1);
		// Waits up to 600 × 100 ms (60 s). Unlike the tests, it carries on even if the service
		// never stops.
		for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++)
			Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		System.out.println("Launcher: engine service done; broadcasts sent: " + shadowOf(app).getBroadcastIntents());
	}
}
