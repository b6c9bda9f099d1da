/*
 * Reads and writes promo rows in the promo_items table of the database held by
 * ApplicationSingleton, with the url as the row key. insertPromoItems adds only urls not already
 * stored. getPremiumApp picks the next promo by lowest popup count, and updatePopUpCount and
 * updateAppInstallStatus let the caller record a showing or an install so later picks move on.
 */
package com.games.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.games.application.ApplicationSingleton;

import java.util.List;

public class PromoItemDAO {

	private static final String INSTALLED = "true";
	private static final String NOT_INSTALLED = "false";

	/**
	 * Column order here must match the indexes read in cursorToPromo.
	 */
	private String[] allColumns = { DBHelper.COLUMN_URL,
									DBHelper.COLUMN_TITLE,
									DBHelper.COLUMN_ICON,
									DBHelper.COLUMN_IMG,
									DBHelper.COLUMN_DESCRIPTION,
									DBHelper.COLUMN_PROMO_POPUP_COUNT
									};

	protected SQLiteDatabase database;

	/**
	 * The database is taken once, at construction, so it must already be open before a DAO is
	 * created.
	 */
	public PromoItemDAO() {
		database = ApplicationSingleton.getDB();
	}

	private PromoObj cursorToPromo(Cursor cursor) {
		PromoObj obj = new PromoObj();
		obj.setUrl(cursor.getString(0));
		obj.setTitle(cursor.getString(1));
		obj.setIcon(cursor.getString(2));
		obj.setImg(cursor.getString(3));
		obj.setDescription(cursor.getString(4));
		obj.setPopupCount(cursor.getInt(5));
		return obj;
	}

	/**
	 * Url, install status and popup count are left out. updateDescImage therefore changes only the
	 * display fields and never resets a row's count or status.
	 */
	private ContentValues promoValues(PromoObj obj) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_TITLE, obj.getTitle());
		values.put(DBHelper.COLUMN_DESCRIPTION, obj.getDescription());
		values.put(DBHelper.COLUMN_IMG, obj.getImg());
		values.put(DBHelper.COLUMN_ICON, obj.getIcon());
		return values;
	}

	/**
	 * True when a promo with this url is already stored.
	 */
	public boolean getAppInstallStatus(PromoObj obj, String url) {
		// Only the url decides the answer. The query fetches just the id column and checks whether
		// any row exists.
		Cursor cursor = database.query(DBHelper.TABLE_PROMO_ITEMS, new String[] { DBHelper.COLUMN_ID },
				DBHelper.COLUMN_URL + " = ?", new String[] { url }, null, null, null);
		boolean stored = cursor.moveToFirst();
		cursor.close();
		return stored;
	}

	public void updateDescImage(PromoObj obj) {
		database.update(DBHelper.TABLE_PROMO_ITEMS, promoValues(obj), DBHelper.COLUMN_URL + " = ?",
				new String[] { obj.getUrl() });
	}

	/**
	 * Stores the promos whose url is not stored yet, as not installed and never shown.
	 */
	public void insertPromoItems(List<PromoObj> list) {
		// Each url gets its own lookup before its insert, so a url repeated within the list is
		// inserted only once: the second copy finds the row the first one created.
		for (PromoObj obj : list) {
			if (!getAppInstallStatus(obj, obj.getUrl())) {
				ContentValues values = promoValues(obj);
				values.put(DBHelper.COLUMN_URL, obj.getUrl());
				values.put(DBHelper.COLUMN_INSTALL_STATUS, NOT_INSTALLED);
				// New rows start at count 0, so they come first in getPremiumApp's ascending
				// order.
				values.put(DBHelper.COLUMN_PROMO_POPUP_COUNT, 0);
				database.insert(DBHelper.TABLE_PROMO_ITEMS, null, values);
			}
		}
	}

	/**
	 * The least shown promo that is not marked installed and is not this app's own, else null.
	 */
	public PromoObj getPremiumApp(String packName) {
		PromoObj premium = null;
		Cursor cursor = database.query(DBHelper.TABLE_PROMO_ITEMS, allColumns,
				DBHelper.COLUMN_INSTALL_STATUS + " = ?", new String[] { NOT_INSTALLED }, null, null,
				DBHelper.COLUMN_PROMO_POPUP_COUNT + " ASC");
		// Rows arrive in ascending popup count, and the loop stops at the first row whose package
		// differs from packName. For counts 0 (own package), 0 (app A) and 2 (app B) it returns A.
		// SQL leaves the order of equal counts unspecified.
		while (premium == null && cursor.moveToNext()) {
			PromoObj obj = cursorToPromo(cursor);
			// The package is derived from the row's url and compared with packName, so the running
			// app never promotes itself.
			if (!packName.equals(AppUtils.getPackageNameFromUrl(obj.getUrl()))) {
				premium = obj;
			}
		}
		cursor.close();
		return premium;
	}

	public void updatePopUpCount(String url, int count) {
		ContentValues values = new ContentValues();
		// The count is written as given. The caller supplies the new total.
		values.put(DBHelper.COLUMN_PROMO_POPUP_COUNT, count);
		database.update(DBHelper.TABLE_PROMO_ITEMS, values, DBHelper.COLUMN_URL + " = ?", new String[] { url });
	}

	public void updateAppInstallStatus(String url) {
		ContentValues values = new ContentValues();
		// Status is stored as the text "true" or "false", and getPremiumApp filters on the same
		// text, so the two constants must stay in step with the stored rows.
		values.put(DBHelper.COLUMN_INSTALL_STATUS, INSTALLED);
		database.update(DBHelper.TABLE_PROMO_ITEMS, values, DBHelper.COLUMN_URL + " = ?", new String[] { url });
	}
}
