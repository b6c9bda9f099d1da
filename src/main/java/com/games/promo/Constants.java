package com.games.promo;

import android.app.Activity;

import java.net.URLEncoder;

public class Constants {
	
	public final static String UTF_8					  = "UTF-8";
	public final static String FONT_NAME_ROBOTO			  = "Roboto.ttf";
			
	public final static String SERVER_CONFIG_NAME		  = "config";
	public final static String ANALYTICS_PROPERTY_ID = "UA-xxxxxx-xx";
	
	public static String DEST_FOLDER		        	  = "";
	
	/**
	 * Placeholders in order: config file name, encoded app name, package name, timestamp.
	 */
	private static String SERVER_CONFIG_URL				  = "http://su/games/%s.cfg?app=%s&pkg=%s&t=%s";

	private static String APP_NAME = "";
	private static String PACKAGE_NAME = "";
	
	public static String getAppName(Activity activity){
	
		// The plain name is cached in a static field shared with getAppNameForFolder; neither
		// method changes the cached form.
		if(AppUtils.isEmpty(APP_NAME)){
			APP_NAME = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		}
		
		try{
			// Encodes a copy, so the cached name stays plain and every call gives the same result.
			return URLEncoder.encode(APP_NAME, Constants.UTF_8);
		}catch(Exception e){}
	
		return APP_NAME;
	}
	
	public static String getAppNameForFolder(Activity activity){
		
		if(AppUtils.isEmpty(APP_NAME)){
			APP_NAME = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		}
		
		String folderName = APP_NAME;
		try{
			// Non-word characters become spaces, then space runs become one underscore: "My App!"
			// gives "My_App_".
			folderName = folderName.replaceAll("\\W", " "); 
			folderName = folderName.replaceAll("\\s+", "_");
		}catch(Exception e){}
	
		return folderName;
	}
	
	public static String getPackageName(Activity activity){
		
		if(AppUtils.isEmpty(PACKAGE_NAME)){
			PACKAGE_NAME = activity.getPackageName();
		}
	
		return PACKAGE_NAME;
	}
	
	// Config file name is the package name with dots replaced by underscores
	public static String getPromoServerConfigURL(Activity activity){
		
		// "com.games.x" becomes "com_games_x".
		String fileName = getPackageName(activity).replace(".", "_");
		
		// The millisecond timestamp makes each URL unique so cached responses are not reused.
		return String.format(SERVER_CONFIG_URL, fileName ,getAppName(activity), getPackageName(activity), System.currentTimeMillis()+"");
	}
	
	public static String getServerConfigURL(Activity activity){
		return String.format(SERVER_CONFIG_URL, SERVER_CONFIG_NAME, getAppName(activity), getPackageName(activity), System.currentTimeMillis()+"");
	}
	
}
