/*
 * Tests the promo flow of AndroidActivity against a local TestServer that is started before each
 * test and stopped after it, with the activity launched offline. It covers reading a zipped config
 * from the server, and parsing promo JSON into the promo_items table and cached image files. It
 * also covers the promo dialog, which picks the entry shown least often and handles Install and
 * Skip. The tests check the stored rows directly in SQL and the dialog through its view tree.
 */
package com.games.promo;

import static com.games.activity.AndroidActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.games.TestServer;
import com.games.activity.AndroidActivity;
import com.games.activity.AndroidActivityTest;
import com.games.application.ApplicationSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	private AndroidActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = AndroidActivityTest.startOffline();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * u is the store link used to tell entries apart, t is the title used in cache file names, and
	 * desc is the dialog text; icon and img are the same for every entry.
	 */
	private static String promo(String title, String pkg, String desc) {
		return "{\"u\":\"market://details?id=" + pkg + "\",\"t\":\"" + title + "\",\"icon\":\"http://su/games/icon_blue.png\","
				+ "\"img\":\"http://su/games/promo_orange.png\",\"desc\":\"" + desc + "\"}";
	}

	/**
	 * Ordered by _id so that moveToFirst and moveToLast reach the first and last stored promo.
	 */
	private static Cursor promoRows() {
		return ApplicationSingleton.getDB().rawQuery(
				"SELECT title, description, installed, popup_count FROM promo_items ORDER BY _id", null);
	}

	@Test
	public void zipResponseReadsFirstEntryOfServedZip() {
		// The text of the first zip entry comes back; a file the server lacks gives an empty
		// string.
		String config = AppUtils.getZipResponseStr("http://su/games/config.cfg");
		assertTrue(config, config.startsWith("{") && config.contains("\"t\": \"Bubble Pop\""));
		assertEquals("", AppUtils.getZipResponseStr("http://su/games/none.cfg"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void parsePromoConfigStoresRefreshesSkipsInstalledAndCachesImages() {
		// Reset to -1 so that the check below proves this parse wrote today's day.
		PreferenceUtils.commitDataUpdatedDay(activity, -1);
		AppUtils.parsePromoConfig(activity, "{\"promo\":[" + promo("Bubble Pop", "com.kid.bubblepop", "Pop it")
				+ "," + promo("Skater", "com.kid.skav1", "This game") + "]}");
		assertTrue(AppUtils.isFileExists(activity, "icon_Bubble Pop"));
		assertTrue(AppUtils.isFileExists(activity, "img_Bubble Pop"));
		// No icon is cached for Skater, unlike Bubble Pop.
		assertFalse(AppUtils.isFileExists(activity, "icon_Skater"));
		assertEquals(AppUtils.getCurrentDay(), PreferenceUtils.getDataUpdatedDay(activity));

		// A later config with one entry leaves one row: the description is updated and popup_count
		// is back to 0.
		AppUtils.parsePromoConfig(activity, "{\"promo\":[" + promo("Bubble Pop", "com.kid.bubblepop", "Pop more") + "]}");
		Cursor rows = promoRows();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("Bubble Pop", rows.getString(0));
		assertEquals("Pop more", rows.getString(1));
		assertEquals(0, rows.getInt(3));
		rows.close();

		PreferenceUtils.commitDataUpdatedDay(activity, -1);
		// An entry without a store link does not mark the data updated, so the day stays -1.
		AppUtils.parsePromoConfig(activity, "{\"promo\":[{\"u\":\"no store link\",\"t\":\"Broken\"}]}");
		assertEquals(-1, PreferenceUtils.getDataUpdatedDay(activity));

		// A download that is no image leaves no cache file, so the next run fetches it again.
		AppUtils.parsePromoConfig(activity, "{\"promo\":[{\"u\":\"market://details?id=com.kid.farm\",\"t\":\"Farm\","
				+ "\"img\":\"http://su/games/more.json\"}]}");
		assertFalse(AppUtils.isFileExists(activity, "img_Farm"));
	}

	@Test
	public void showAppPromoShowsFewestShownAndInstallOrSkip() {
		// With no promo rows yet, no dialog is shown.
		activity.showAppPromo();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());

		AppUtils.parsePromoConfig(activity, "{\"promo\":[" + promo("Bubble Pop", "com.kid.bubblepop", "Pop it")
				+ "," + promo("Jump Run", "com.kid.jumprun", "Run <b>fast</b>") + "]}");
		// Bubble Pop's count of 2 makes Jump Run, still at 0, the least shown.
		new PromoItemDAO().updatePopUpCount("market://details?id=com.kid.bubblepop", 2);

		activity.showAppPromo();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View shown = dialog.getWindow().getDecorView();
		assertNotNull(findText(shown, "Jump Run"));
		// HTML tags in desc are rendered, so only "Run fast" remains as text.
		assertNotNull(findText(shown, "Run fast"));
		// These casts follow the dialog layout, where the text sits two levels under a ScrollView
		// whose LinearLayout holds the icon at index 1; changing that layout breaks them.
		ScrollView scroll = (ScrollView) findText(shown, "Run fast").getParent().getParent();
		ImageView icon = (ImageView) ((LinearLayout) scroll.getChildAt(0)).getChildAt(1);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertFalse(shadowOf(dialog).isCancelable());

		// Install opens the store link, deletes the cached icon, stores installed as the text
		// "true" and raises popup_count to 1.
		findText(shown, "Install").performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.kid.jumprun", store.getDataString());
		assertFalse(AppUtils.isFileExists(activity, "icon_Jump Run"));
		Cursor rows = promoRows();
		rows.moveToLast();
		assertEquals("true", rows.getString(2));
		assertEquals(1, rows.getInt(3));
		rows.close();

		activity.showAppPromo();
		ShadowLooper.idleMainLooper();
		Dialog next = ShadowDialog.getLatestDialog();
		// With Jump Run installed, Bubble Pop is shown next despite its higher count.
		assertNotNull(findText(next.getWindow().getDecorView(), "Bubble Pop"));
		findText(next.getWindow().getDecorView(), "Skip").performClick();
		assertFalse(next.isShowing());
		// Skip closes the dialog without starting any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
