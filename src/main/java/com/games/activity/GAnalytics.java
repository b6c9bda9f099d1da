/*
 * Static analytics hooks; Log joins "android", the app name and an optional label with slashes,
 * URL-encodes that as UTF-8 and swallows any encoding error.
 */
package com.games.activity;

import android.app.Activity;

import java.net.URLEncoder;

public class GAnalytics {
	
private static final String APP_CATEGORY = "android";
private static final String APP_KEY = "";
private static String  mAppName;
	
	public static void StartAnalytics(Activity activity) {
	}
	public static void stopSession() {
	}
	
	public static void Log(Activity activity,String label) 
	{
		try{
			String name = APP_CATEGORY + "/" + mAppName;
			// A null label leaves only the category and the app name.
			if(label != null){
				name = name + "/" + label;
			}
			URLEncoder.encode(name, "utf-8");
			
		}catch(Exception e){}
		
	}

}
