/*
 * Static accessors over the app's default SharedPreferences. They hold string values under keys
 * the caller chooses, plus a launch count, rating and share flags and two day stamps under fixed
 * private keys. Each getter starts from its default and keeps it if the read throws, for example
 * when a key holds another type. Each setter writes with commit, which blocks until the file is
 * written, and drops any exception.
 */
package com.games.promo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	
	/**
	 * These strings name the stored values; renaming one loses whatever was saved under the old
	 * name.
	 */
	private static final String 	KEY_APP_DATA_UPDATED				   = "key_app_data_updated";
	private static final String 	KEY_APP_LAUNCHES				   	   = "key_app_launches";
	private static final String 	KEY_APP_SHARED				   	   	   = "key_app_shared";

	private static final String 	KEY_APP_RATED				   	   	   = "key_app_rated"; 
	private static final String 	KEY_APP_PREFERENCE_DATA_UPDATED    = "key_app_pref_data_updated";
	
	public static final String 	KEY_ADMOB										   		= "key_admob";
	public static final String 	KEY_START_APP											  = "key_startapp";
	public static final String 	KEY_INMOBI											  = "key_inmobi";
	public static final String 	KEY_MOBILE_CORE											  = "key_mobilecore";
	
	/**
	 * Returns defValue when the key is absent or holds a value that is not a string.
	 */
	public static String getPrefValue(Activity act, String key, String defValue){
		
		String strValue = defValue;
		
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(act);
		try{
			strValue = prefs.getString(key,defValue);
			
		}catch(Exception e){}
		
		return strValue;
	}
	
	public static void putPrefValue(Activity act, String key, String value){
		
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(act);
		try{
			prefs.edit().putString(key,value).commit();
		}catch(Exception e){}
	}
	
	public static int getDataUpdatedDay(Context context)
	{
		// -1 means no day has been stored yet.
		int dataUpdatedDay = -1;
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			dataUpdatedDay = prefs.getInt(KEY_APP_DATA_UPDATED,-1);
		}catch(Exception e){}
		
		return dataUpdatedDay;
	}
	
	public static void commitDataUpdatedDay(Context context, int day)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			prefs.edit().putInt(KEY_APP_DATA_UPDATED,day).commit();
		}catch(Exception e){}
	}
	
	public static int getNumberOfTimesAppLaunched(Context context)
	{
		int appLaunched = 0;
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			appLaunched = prefs.getInt(KEY_APP_LAUNCHES,0);
		}catch(Exception e){}
		
		return appLaunched;
	}
	
	/**
	 * Returns the count before this launch is added: with 4 stored it returns 4 and stores 5. The
	 * read and the write are separate steps, so two concurrent calls can store the same number.
	 */
	public static int updateAppLaunch(Context context)
	{
		int appLaunched = 0;
		
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
		
				appLaunched = prefs.getInt(KEY_APP_LAUNCHES,0);
				prefs.edit().putInt(KEY_APP_LAUNCHES, appLaunched+1).commit();
				
		}catch(Exception e){}
		
		return appLaunched;
	}
	public static boolean isRatingDone(Context context)
	{
		boolean isRated = false;
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);

		try{
			isRated = prefs.getBoolean(KEY_APP_RATED,false);
		}catch(Exception e){}
		
		return isRated;
	}
	
	/**
	 * Only ever stores true; no method here clears the rating flag.
	 */
	public static void commitRatingDone(Context context)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			prefs.edit().putBoolean(KEY_APP_RATED,true).commit();
		}catch(Exception e){}
	}
	
	public static boolean isShareDone(Context context)
	{
		boolean isRated = false;
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);

		try{
			isRated = prefs.getBoolean(KEY_APP_SHARED,false);
		}catch(Exception e){}
		
		return isRated;
	}
	
	/**
	 * Unlike commitRatingDone, the caller chooses the value, so the share flag can be reset.
	 */
	public static void commitShare(Context context, boolean value)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			prefs.edit().putBoolean(KEY_APP_SHARED,value).commit();
		}catch(Exception e){}
	}
	
	/**
	 * Kept under its own key, apart from getDataUpdatedDay, so the two day stamps are tracked
	 * independently.
	 */
	public static int getPromoDataUpdatedDay(Context context)
	{
		int dataUpdatedDay = -1;
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			dataUpdatedDay = prefs.getInt(KEY_APP_PREFERENCE_DATA_UPDATED,-1);
		}catch(Exception e){}
		
		return dataUpdatedDay;
	}
	
	public static void commitPromoDataUpdatedDay(Context context, int day)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		try{
			prefs.edit().putInt(KEY_APP_PREFERENCE_DATA_UPDATED,day).commit();
		}catch(Exception e){}
	}
}
