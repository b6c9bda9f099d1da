/*
 * Robolectric tests of ServiceEngenie against TestServer. A normal start fetches the more-apps
 * list once per day, caches it, stores the promoted app, broadcasts the apps and schedules the
 * alarm. A bad answer is retried and then clears the recorded day. An alarm start either notifies
 * about a promoted app when the store page is gone or opens a store page when autolink is "1".
 * Utils keeps its addresses in statics, so tearDown resets them.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.games.TestServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceEngenieTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// The permission lets the service query connectivity; the last test removes the active
		// network to check that the service then does nothing.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
	}

	@After
	public void tearDown() {
		TestServer.stop();
		// Statics outlive a test within one JVM. Setting them to null makes initConfig restore the
		// defaults for the next test.
		Utils.urlMore = null;
		Utils.urlStore = null;
	}

	/** Starts the service as Android does and waits for its background check to end. */
	private ServiceEngenie start(Intent intent) throws Exception {
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1. The work runs on a
		// background thread, so the loop polls every 50 ms, up to 200 times (10 s), until the
		// service stops itself.
		ServiceController<ServiceEngenie> controller = Robolectric.buildService(ServiceEngenie.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 200 && !shadowOf(controller.get()).isStoppedBySelf(); i++)
			Thread.sleep(50);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		// This runs anything the service posted to the main thread before the test checks the
		// results.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private Intent alarm() {
		// The receiver is called directly rather than through AlarmManager; the shadow captures
		// the service intent it starts.
		new AlarmClockBroastCast().onReceive(app, new Intent());
		Intent intent = shadowOf(app).getNextStartedService();
		assertTrue(intent.getBooleanExtra("isStartAlarm", false));
		return intent;
	}

	/** The day's fetch done, with the list's auto link as given. */
	private void fetchList(String autoLink) throws Exception {
		start(new Intent(app, ServiceEngenie.class));
		// A plain start performs the day's fetch. Saving afterwards overrides the autolink value
		// parsed from the list.
		Configure.saveAutoLink(app, autoLink);
	}

	private Notification notification() {
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return shown.isEmpty() ? null : shown.get(0);
	}

	@Test
	public void normalStartFetchesCachesStoresBroadcastsAndSchedules() throws Exception {
		// Clearing both caches forces the image loader to request the icon and promo images from
		// TestServer again.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		start(new Intent(app, ServiceEngenie.class));
		String cached = Utils.readDataFromFile(Utils.getFilePathCacheDirMySDK(app, "more"));
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/games/more.json"))), cached);
		assertEquals("com.kid.bubblepop", app.getSharedPreferences("engine_promote", 0).getString("pkg", null));
		assertEquals("Bubble Pop", app.getSharedPreferences("engine_interitial_adv", 0).getString("title", null));

		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(ServiceEngenie.ACTION_ENGINESDK, broadcast.getAction());
		ArrayList<InfApp> apps = broadcast.getBundleExtra("data_engine").getParcelableArrayList("data");
		assertEquals(5, apps.size());
		assertEquals("com.kid.jumprun", apps.get(1).link);
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// The image downloads are asynchronous, so the test polls for up to 100 × 50 ms.
		for (int i = 0; i < 100 && !(TestServer.asked("/games/icon_green.png") && TestServer.asked("/games/promo_orange.png")); i++)
			Thread.sleep(50);
		assertTrue(TestServer.requests.toString(), TestServer.asked("/games/icon_green.png") && TestServer.asked("/games/promo_orange.png"));

		// On a second start the same day, ischeckUpdateConfigure answers false, so the list is
		// still fetched only once.
		start(new Intent(app, ServiceEngenie.class));
		assertEquals(1, TestServer.count("/games/more.json"));
	}

	@Test
	public void badAnswerIsRetriedThenResetsTheDay() throws Exception {
		Utils.urlMore = "http://su/games/missing.json";
		start(new Intent(app, ServiceEngenie.class));
		// A 404 list is requested 8 times in all before the service gives up without caching or
		// broadcasting anything.
		assertEquals(8, TestServer.count("/games/missing.json"));
		assertFalse(Utils.getFilePathCacheDirMySDK(app, "more").exists());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// True here shows that the recorded day was removed after the failure.
		assertTrue(Configure.ischeckUpdateConfigure(app));
	}

	@Test
	public void alarmWhenAppLeftTheStoreNotifiesAPromotedApp() throws Exception {
		fetchList("0");
		// /store does not exist on TestServer, so the probe answers 404 and the app counts as gone
		// from the store.
		Utils.urlStore = "http://su/store?id=";
		start(alarm());
		assertTrue(TestServer.asked("/store"));
		assertFalse(Configure.isAvaiableGooglePlay(app));
		Notification shown = notification();
		String name = shown.extras.getString(Notification.EXTRA_TITLE);
		// Either promoted app may be picked, so both are accepted; the tap target must match
		// whichever name was shown.
		assertTrue(name, name.equals("Bubble Pop") || name.equals("Jump Run"));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(name.equals("Bubble Pop") ? "market://details?id=com.kid.bubblepop" : "market://details?id=com.kid.jumprun", tap.getDataString());
		// autolink is "0", so no store page is opened.
		assertNull(shadowOf(app).getNextStartedActivity());

		// On the second alarm the stored flag is already false, so the store is not probed again,
		// yet a notification is still posted.
		TestServer.requests.clear();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		start(alarm());
		assertFalse(TestServer.asked("/store"));
		assertNotNull(notification());
	}

	@Test
	public void alarmWithAutoLinkOpensStorePageAndAppStillOnStoreNotifiesNothing() throws Exception {
		fetchList("1");
		// The server matches only the path, and more.json exists, so the probe answers 200 and the
		// app still counts as on the store.
		Utils.urlStore = "http://su/games/more.json?id=";
		start(alarm());
		assertTrue(Configure.isAvaiableGooglePlay(app));
		assertNull(notification());
		Intent store = shadowOf(app).getNextStartedActivity();
		assertTrue(store.getDataString(), store.getDataString().matches("market://details\\?id=com\\.kid\\.(bubblepop|jumprun)"));

		// With no active network, the next alarm start opens no store page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(alarm());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
