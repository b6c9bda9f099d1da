/*
 * Application-wide setup: onCreate builds the one DBHelper, kept in a static field, and
 * initializes the shared image loader. getDB hands that helper's writable database to data-access
 * code, so getDB works only after onCreate has run.
 */
package com.games.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.games.promo.AppUtils;
import com.games.promo.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApplicationSingleton extends Application {

	private static DBHelper dbHelper;
	public static int GENERAL_TRACKER = 0;

	public static SQLiteDatabase getDB() {
		return dbHelper.getWritableDatabase();
	}
	/**
	 * Falls back to 0 if the package lookup fails; the result becomes the database version.
	 */
	public int getAppVersion() {
		int version=0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (Exception e) {
		}
		return version;
	}
	@Override
	public void onCreate() {
		super.onCreate();
			dbHelper = new DBHelper(this,AppUtils.getDBAppName(this),getAppVersion());
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		dbHelper.close();
	}
}
