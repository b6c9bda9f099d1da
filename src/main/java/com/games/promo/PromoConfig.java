/*
 * Fetches two configs on a background thread, first the shared config file and then one named
 * after the package, and hands each non-empty response to AppUtils.parsePromoConfig in that order.
 */
package com.games.promo;

import android.app.Activity;
import android.os.AsyncTask;

public class PromoConfig extends AsyncTask<String, Void, Void>{
	
	Activity activity;
	
	public PromoConfig(Activity activity){
		this.activity = activity;
	}

	 @Override
     protected Void doInBackground(String... uri) {
		 
         String response = AppUtils.getZipResponseStr(Constants.getServerConfigURL(activity));
        
         if(!AppUtils.isEmpty(response)){
        	 AppUtils.parsePromoConfig(activity, response);
         }
          
		 // Runs even when the first fetch came back empty.
		 response = AppUtils.getZipResponseStr(Constants.getPromoServerConfigURL(activity));
		 
		 if(!AppUtils.isEmpty(response)){
			 MyLog.Log("Config Promo");
			 AppUtils.parsePromoConfig(activity, response);
		 }else
			 MyLog.Log("Promo is empty");
		 
		 return null;
     }
}
