/*
 * Robolectric tests of AndroidActivity: its startup against TestServer, date and mission checks,
 * device facts, sharing intents, ad actions, handler dialogs and the connectivity dialog.
 * AsyncTask work runs inline, so fetches finish inside setup. Most tests start the activity with
 * no network through startOffline, so no config fetch or promo dialog gets in their way.
 */
package com.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ad.myad.ServiceEngenie;
import com.games.TestServer;
import com.games.application.ApplicationSingleton;
import com.games.promo.AppUtils;
import com.games.promo.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Background tasks now run at once on the calling thread, so setup() returns only after
		// they finish.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	public static AndroidActivity startOffline() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes isNetworkAvailable answer false, as deviceFactsOnAPhone
		// checks.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(AndroidActivity.class).setup().get();
	}

	/**
	 * Writes the private "today" string by reflection so that the date checks run against a known
	 * value.
	 */
	private static void setToday(AndroidActivity activity, String date) throws Exception {
		Field field = AndroidActivity.class.getDeclaredField("mTodaysDateStr");
		field.setAccessible(true);
		field.set(activity, date);
	}

	/** The TextView (or Button) of a shown dialog with this text, else null. */
	public static TextView findText(android.view.View view, String text) {
		// The search is depth-first and returns the first match. Button extends TextView, so
		// dialog buttons are found too.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void startOpensDatabaseFetchesConfigShowsPromoAndStartsEngine() {
		AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// Both tables must exist once startup has run.
		Cursor tables = ApplicationSingleton.getDB().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name IN ('book_quotes','promo_items')", null);
		assertEquals(2, tables.getCount());
		tables.close();
		// The launch counter is 1 after the first start.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("KEY_APP_LAUNCH", 0));
		assertFalse(activity.isLowRam());
		// Expected format: three-letter weekday, two-digit day, three-letter month, four-digit
		// year, time, then GMT.
		assertTrue(activity.getTodaysDateStr().matches("\\w{3} \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));
		assertTrue(TestServer.asked("/games/config.cfg"));
		assertTrue(TestServer.asked("/games/com_kid_skav1.cfg"));
		// The startup fetch records today as the data-update day.
		assertEquals(AppUtils.getCurrentDay(), PreferenceUtils.getDataUpdatedDay(activity));

		Dialog promo = ShadowDialog.getLatestDialog();
		assertTrue(promo.isShowing());
		android.view.View shown = promo.getWindow().getDecorView();
		// Either promoted app may be shown, so both names are accepted.
		assertTrue(findText(shown, "Bubble Pop") != null || findText(shown, "Jump Run") != null);
		assertNotNull(findText(shown, "Install"));

		// Startup also starts the engine service.
		Intent service = shadowOf((Application) activity.getApplication()).getNextStartedService();
		assertEquals(ServiceEngenie.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void appNameInConfigUrlIsEncodedOnce() {
		AndroidActivity activity = startOffline();
		String first = com.games.promo.Constants.getServerConfigURL(activity);
		String second = com.games.promo.Constants.getPromoServerConfigURL(activity);
		// The space in the app name must appear as "+". Encoding a second time would turn it into
		// "%2B".
		assertTrue(first, first.contains("app=Subway+Skater&"));
		assertTrue(second, second.contains("app=Subway+Skater&"));
	}

	@Test
	public void missionTimingFollowsServerDate() throws Exception {
		AndroidActivity activity = startOffline();
		// Before the test sets a date, isDateEquals answers false and the remaining time reads
		// "00:00".
		assertFalse(activity.isDateEquals("Sat 12 Dec 2026 20:00:00 GMT"));
		assertEquals("00:00", activity.remainingTimeForNextMission());

		setToday(activity, "Sat 12 Dec 2026 09:41:00 GMT");
		assertEquals("Sat 12 Dec 2026 09:41:00 GMT", activity.getTodaysDateStr());
		// Only the day is compared: the same day at another hour counts as equal, while the
		// previous day does not.
		assertTrue(activity.isDateEquals("Sat 12 Dec 2026 20:00:00 GMT"));
		assertFalse(activity.isDateEquals("Fri 11 Dec 2026 20:00:00 GMT"));
		// Earlier days one and three days back count as after, four days back does not, and
		// neither does the same day or an unparsable string.
		assertTrue(activity.isDateAfter("Fri 11 Dec 2026 20:00:00 GMT"));
		assertTrue(activity.isDateAfter("Wed 09 Dec 2026 20:00:00 GMT"));
		assertFalse(activity.isDateAfter("Tue 08 Dec 2026 20:00:00 GMT"));
		assertFalse(activity.isDateAfter("Sat 12 Dec 2026 08:00:00 GMT"));
		assertFalse(activity.isDateAfter("bad"));
		// With today set to 09:41, the expected text is "15 Hours".
		assertEquals("15 Hours", activity.remainingTimeForNextMission());

		// These checks cover the comparison across a change of year.
		setToday(activity, "Fri 01 Jan 2027 00:10:00 GMT");
		assertTrue(activity.isDateAfter("Thu 31 Dec 2026 23:00:00 GMT"));
		assertFalse(activity.isDateAfter("Tue 29 Dec 2026 23:00:00 GMT"));
	}

	@Test
	public void deviceFactsOnAPhone() {
		AndroidActivity activity = startOffline();
		// The default qualifiers describe a phone-sized screen; the tablet test switches to
		// w1280dp.
		assertFalse(activity.isTabletScreen());
		assertFalse(activity.isNetworkAvailable());
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Until storage is mounted, the storage root itself is returned. Once it is mounted, a
		// Screenshot folder is created and returned.
		assertEquals(root, activity.getScreenShotDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(root + "/Screenshot", activity.getScreenShotDirectory());
		assertTrue(new java.io.File(root, "Screenshot").isDirectory());
		// isAdMobS is true by default and turns false once "key_app_1" is set to "N".
		assertTrue(activity.isAdMobS());
		PreferenceUtils.putPrefValue(activity, "key_app_1", "N");
		assertFalse(activity.isAdMobS());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xhdpi")
	public void deviceFactsOnATablet() {
		assertTrue(startOffline().isTabletScreen());
	}

	@Test
	public void sharingOpensChooserWithScoreAndImage() {
		AndroidActivity activity = startOffline();
		// The score share is wrapped in a chooser. Its subject ends with ": " followed by the
		// score, and its text links to the game's store page.
		activity.shareMyScoreOnFB(4321);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent score = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(score.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": 4321"));
		assertTrue(score.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.kid.skav1"));

		activity.shareMyScreenShot("file:///sdcard/Screenshot/shot.jpg");
		Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", image.getType());
		assertEquals(Uri.parse("file:///sdcard/Screenshot/shot.jpg"), image.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void adActionsReachTheSdkAndVibrate() {
		AndroidActivity activity = startOffline();
		activity.openFacebookLikePage();
		activity.openTweetFollowPage();
		activity.openYoutubeTutorialVideo();
		activity.openRateApp();
		activity.shareGame();
		activity.shareGameOnFB();
		List<String> asked = new ArrayList<String>();
		// Each ad action logs under the "SDK" tag, and the order is checked exactly: three link
		// pages show an interstitial, rating logs onRate, and the two shares show more apps.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK"))
			asked.add(item.msg);
		assertEquals(List.of("onShowInteristitial", "onShowInteristitial", "onShowInteristitial", "onRate",
				"onShowMore", "onShowMore"), asked);

		// The shadow vibrator records the requested duration.
		activity.startVibrate(250);
		assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void handlerShowsOkYesNoAndEditBoxDialogs() throws Exception {
		AndroidActivity activity = startOffline();
		// Dialog messages go through the handler and appear only after the main looper is idled.
		activity.mHandler.sendMessage(Message.obtain(activity.mHandler, MyHandler.HANDLER_SHOW_DIALOG,
				new MyHandler.DialogMessage("Saved", "Your run is saved")));
		ShadowLooper.idleMainLooper();
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(ok).getTitle().toString());
		assertEquals("Your run is saved", shadowOf(ok).getMessage().toString());

		activity.mHandler.sendMessage(Message.obtain(activity.mHandler, MyHandler.HANDLER_SHOW_DIALOG_YES_NO,
				new MyHandler.DialogMessage("Quit the run?", "Quit", "No", "Yes")));
		ShadowLooper.idleMainLooper();
		AlertDialog yesNo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(yesNo).getTitle().toString());
		assertEquals("Quit the run?", shadowOf(yesNo).getMessage().toString());
		assertEquals("No", yesNo.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Yes", yesNo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The yes/no dialog cannot be cancelled, so the user must pick a button.
		assertFalse(shadowOf(yesNo).isCancelable());

		activity.mHandler.sendMessage(Message.obtain(activity.mHandler, MyHandler.HANDLER_SHOW_EDITBOX_DIALOG,
				new MyHandler.DialogMessage("Name", "Type your name")));
		ShadowLooper.idleMainLooper();
		assertEquals("Type your name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Once the activity is collected, queued dialog messages are dropped.
		Field ref = MyHandler.class.getDeclaredField("mActivity");
		// Clearing the handler's weak reference stands in for a collected activity. The latest
		// dialog must stay the edit-box one.
		ref.setAccessible(true);
		((java.lang.ref.WeakReference<?>) ref.get(activity.mHandler)).clear();
		activity.mHandler.sendMessage(Message.obtain(activity.mHandler, MyHandler.HANDLER_SHOW_DIALOG,
				new MyHandler.DialogMessage("Late", "Gone")));
		activity.mHandler.sendMessage(Message.obtain(activity.mHandler, MyHandler.HANDLER_SHOW_DIALOG_YES_NO,
				new MyHandler.DialogMessage("Late", "Gone", "No", "Yes")));
		ShadowLooper.idleMainLooper();
		assertEquals("Type your name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void connectivityErrorDialogOpensSettingsAndFinishes() {
		AndroidActivity activity = startOffline();
		AppUtils.showConnectivityErrorDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G).", shadowOf(dialog).getMessage().toString());
		// The positive button opens the system Settings screen and finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertNotNull(settings);
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		assertTrue(activity.isFinishing());
	}
}
