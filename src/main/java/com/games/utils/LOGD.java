/*
 * Writes debug log lines tagged with the caller's class name, while LOG_SWITCH is true.
 */
package com.games.utils;

import android.util.Log;

public class LOGD{
	private static boolean LOG_SWITCH = true;
	
	public static void d(Object object, String infor) {
		// The object must be non-null, since its class name supplies the tag.
		if(LOG_SWITCH)
		    Log.d(object.getClass().getName(), ">>>>> " + infor); 
	}
}
