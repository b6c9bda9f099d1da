/*
 * Runs a Unity game activity. On creation it counts launches for analytics, starts a background
 * service, measures screen size and memory and, when online, fetches the current time from an HTTP
 * Date header and refreshes promo and ad configuration. The fetched header, kept in mTodaysDateStr
 * with commas stripped, is the shared state that isDateEquals, isDateAfter and
 * remainingTimeForNextMission slice at fixed character positions. Until a fetch succeeds, those
 * methods return false or "00:00". A static PingTimer handler re-fetches the date every 15 minutes
 * until onDestroy clears it.
 */
package com.games.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ad.myad.ServiceEngenie;
import com.gamemenu.engine.SDK;
import com.games.promo.AppUtils;
import com.games.promo.Constants;
import com.games.promo.PreferenceUtils;
import com.games.promo.PromoConfig;
import com.games.utils.AdConstants;
import com.kid.skav1.R;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class AndroidActivity extends UnityPlayerActivity {
	static final String TAG = "Unity";

	/**
	 * 900000 ms, used for the first ping in onCreate and for each rescheduling in PingTimer.
	 */
	private static final int TIMER_INTERVAL_FOR_NEXT_PING = 15 * 60000; // 15 Min
	/**
	 * Static so that the posted runnable and onDestroy share one handler; it is replaced on every
	 * tick.
	 */
	private static PingTimer timer;
	static boolean inAppSetupFailed = false;

	private static Activity mActivity = null;
	/**
	 * Starts true and stays true unless getRAMSize finds enough memory or at least four
	 * processors.
	 */
	private static boolean isLowRam = true;

	public MyHandler mHandler;

	/**
	 * Empty before any fetch, or null when the Date header was absent; every date method guards
	 * against both.
	 */
	private String mTodaysDateStr = "";

	private double screenWidth_Inches;
	private float screenWidth_Dpi;

	/**
	 * An AsyncTask instance can run only once, so onCreate uses this one and PingTimer creates
	 * fresh ones.
	 */
	private GetCurrentDateTime mGetCurrentDateAysncTask = new GetCurrentDateTime();
	
	// Protected Functions
	private int getNumofProcessorCPUinfo() {
		int numofprocessor = 0;
		try {
			// Counts each lowercase "processor" occurrence in /proc/cpuinfo; an IOException leaves
			// 0, which getRAMSize treats as fewer than four cores.
			Process ps = new ProcessBuilder(new String[] { "/system/bin/cat", "/proc/cpuinfo" }).start();
			InputStream is = ps.getInputStream();
			byte[] buffer = AppUtils.readFully(is);
			if (buffer.length > 0) {
				String strinfo = new String(buffer);
				int processorIndex = strinfo.indexOf("processor");
				while (processorIndex >= 0) {
					// Skipping past the start of the match makes the next indexOf find the
					// following entry instead of the same one.
					strinfo = strinfo.substring(processorIndex + 8);
					Log.d(TAG, "Processor Found: " + numofprocessor);
					numofprocessor++;
					processorIndex = strinfo.indexOf("processor");
				}
			}
			is.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.d(TAG, "Processor Num : " + numofprocessor);
		return numofprocessor;
	}

	public void calculateDpi() {
		// Calculate Screen DPI
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Width and height in inches from physical dpi; the diagonal follows by Pythagoras, e.g. 3
		// and 4 inches give 5.
		float wi = width / dm.xdpi;
		float hi = height / dm.ydpi;
		float x = wi * wi;
		float y = hi * hi;
		// Shorter side in density-independent pixels, e.g. 1080x1920 at density 3.0 gives 360.
		screenWidth_Dpi = Math.min(width/dm.density, height/dm.density);
		screenWidth_Inches = Math.sqrt(x + y);

	}
	
	@SuppressWarnings("unused")
	public void getRAMSize() {
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			// Only the first line is read, and the loop keeps the last digit run on it.
			String load = reader.readLine();
			Pattern p = Pattern.compile("(\\d+)");
			Matcher m = p.matcher(load);
			String value = "";
			while (m.find()) {
				value = m.group(1);
			}
			reader.close();

			// meminfo reports kB, so dividing by 1048576 gives gibibytes; 2097152 gives 2.0, which
			// is above the 1.0 threshold.
			double totRamMB = Double.parseDouble(value) / 1048576.0;
			if (totRamMB > 1.0) {
				isLowRam = false;
				Log.d(TAG, "Ram is Greater Than 1 GB : " + totRamMB);
			} else {
				int numofprocessor = getNumofProcessorCPUinfo();
				if(numofprocessor >= 4){
					Log.d(TAG, "Ram is Less but Quad Core Processor" + totRamMB);
					isLowRam = false;
				} else {
					Log.d(TAG, "Ram is Less Low" + totRamMB);
					isLowRam = true;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public String getScreenShotDirectory() {
		String path = "";

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File screenShotDir = new File(Environment.getExternalStorageDirectory() + "/Screenshot");
			if (!screenShotDir.exists()) {
				screenShotDir.mkdir();
			}
			path = screenShotDir.getAbsolutePath();
		} else
			path = Environment.getExternalStorageDirectory().getAbsolutePath();

		return path;
	}

	public String getTodaysDateStr() {
		Log.d(TAG, "mTodaysDateStr: " + mTodaysDateStr);
		return mTodaysDateStr;
	}

	public boolean isAdMobS() {
		// The default is "Y", so only an explicit "N" returns false.
		String admob = PreferenceUtils.getPrefValue(this, "key_app_1", "Y");
		if ("N".equals(admob))
			return false;
		return true;
	}

	public boolean isDateAfter(String lastDateStr) {
		Log.d(TAG, "isDateAfter - lastDate:" + lastDateStr+ " TodaysDate: "+ mTodaysDateStr);
		if (mTodaysDateStr == null || mTodaysDateStr.length() == 0)
			return false;

		boolean returnVal = false;
		try {
			// With commas removed, a Date header reads "Day DD Mon YYYY HH:MM:SS GMT", so
			// characters 4..6 hold the day number (lMon) and 7..10 the month abbreviation (lYear).
			int lMon = Integer.parseInt(lastDateStr.substring(4,6));
			int tMon = Integer.parseInt(mTodaysDateStr.substring(4,6));
			String lYear = lastDateStr.substring(7, 10);
			
			String tYear = mTodaysDateStr.substring(7, 10);
			Log.d(TAG, "FormatedDate, T: " + tMon+":"+tYear + "  L: " + lMon+":"+lYear);
			
			// Same Month
			if(tYear.compareTo(lYear)==0){
				Log.d(TAG, "tmonth == lmonth");
				if(tMon == lMon+1){// Next Date
					Log.d(TAG, "After: true");
					returnVal = true;
				} else if(tMon == lMon+2){// Next Date
					Log.d(TAG, "After: true, User Extra Day chance");
					returnVal = true;
				} else if(tMon == lMon+3){// Next Date
					Log.d(TAG, "After: true, User Extra Day chance");
					returnVal = true;
				} else {
					Log.d(TAG, "After: false");
					returnVal = false;
				}
				
			} else {// Next Month
				Log.d(TAG, "tmonth == lmonth+1, next Month");
				// Different month: true when the stored day is 30 or 31 (or 28 and above in "Feb")
				// and today is day 1, or when the stored day is 30 or 31 and today is day 2;
				// JANUARY+1 and FEBRUARY+1 equal 1 and 2.
				if((lMon == 30 || lMon == 31 || ("Feb".equals(lYear) && lMon >= 28)) && tMon==Calendar.JANUARY+1){
					Log.d(TAG, "After: true");
					returnVal = true;	
				} else if((lMon == 30 || lMon == 31) && tMon==Calendar.FEBRUARY+1){
					Log.d(TAG, "After: true, User Extra Day chance");
					returnVal = true;
				} else {
					Log.d(TAG, "After: false");
					returnVal = false;
				}
			}
		} catch (Exception e) {
			// Short or malformed strings fail in substring or parseInt and yield false.
			returnVal = false;
			Log.d(TAG, "isDateAfter e: " + e.toString());
		}
		return returnVal;
	}

	public boolean isDateEquals(String lastDateStr) {
		Log.d(TAG, "isDateEquals - lastDate: " + lastDateStr);
		if (mTodaysDateStr == null || mTodaysDateStr.length() == 0)
			return false;

		boolean returnVal = false;
		try {
			// The first 16 characters are weekday, day, month, year and a trailing space, so
			// timestamps from the same day match regardless of time.
			String todayDateStr = mTodaysDateStr.substring(0, 16);
			lastDateStr = lastDateStr.substring(0, 16);
			Log.d(TAG, "isDateEquals - lastDate: " + lastDateStr +" Today: " + todayDateStr);
			Log.d(TAG, "Equal: " + todayDateStr.contentEquals(lastDateStr));
			returnVal = todayDateStr.contentEquals(lastDateStr);
			
		} catch (Exception e) {}
	
		
		return returnVal;
	}

	public boolean isLowRam() {
		return isLowRam;
	}

	public boolean isNetworkAvailable() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives null and therefore false.
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				status = netInfo.isConnected();
			}
		} catch (Exception e) {
			status = false;
		}
		Log.d(TAG, "isNetworkAvailable() status: " + status);
		return status;
	}

	public boolean isTabletScreen() {
		Log.d(TAG, "isTabletScreen, screenWidth_Inches: " + screenWidth_Inches+" screenWidth_Dpi: " + screenWidth_Dpi);
		// The chain reduces to true when the diagonal exceeds 5 inches or the shorter side exceeds
		// 600 dp; if calculateDpi has not run, both fields are 0 and the result is false.
		boolean status = false;
		// Screen Size based 
		if (screenWidth_Inches > 9.9)
			status = true;
		else if (screenWidth_Inches > 6)// Not a phone
			status = true;
		else if (screenWidth_Inches > 5)// Not a phone
			status = true;
		// DPI based
		else if (screenWidth_Dpi > 720) // More than 720 dpi
			status = true;
		else if (screenWidth_Dpi > 600) // More than 600 dpi
			status = true;
		else
			status = false;

		if(status == false)
			Log.d(TAG, "isTabletScreen - false");
		
		return status;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d(TAG, "AndroidActivity - onCreate");
		
		mHandler = new MyHandler(this);
		mActivity = this;
		
		if (mActivity instanceof UnityPlayerActivity) {
			// The hardware-acceleration flag exists only from API 11, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} else {
			setContentView(R.layout.notify);
			Button btnOk = findViewById(com.games.subway.skater.R.style.com_facebook_loginview_silver_style);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {}
			});
		}
		// Start Report Service
		reportG();
		// reportG runs on every onCreate, so recreating the activity also increments the launch
		// counter.
		startService(new Intent(this, ServiceEngenie.class));

		// GEt Screen Size
		calculateDpi();
		
		// Get Ram Size
		getRAMSize(); 
		// Without a network, nothing is fetched and mTodaysDateStr stays empty until a later ping
		// succeeds. The promo config refreshes only when the stored update day differs from today.
		if(isNetworkAvailable()){
			mGetCurrentDateAysncTask.execute();
			
			// Check Update Promo Iamge
			if(AppUtils.getCurrentDay() != PreferenceUtils.getDataUpdatedDay(this)){
				new PromoConfig(this).execute();
			}
			new AdConfig(this).execute();
		}
		
		// Start Ping Timer
		timer = new PingTimer();
		// Message code 1 is the one PingTimer removes before rescheduling.
		timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL_FOR_NEXT_PING);
	}

	@Override
	protected void onDestroy() {
		// Stop the ping timer, so it no longer holds this activity or pings after it is gone.
		if (timer != null) {
			timer.removeCallbacksAndMessages(null);
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Ends the analytics session started in reportG on every stop.
		GAnalytics.stopSession();
		super.onStop();
	}
	
	public void openFacebookLikePage() {
		SDK.onShowInteristitial();
	}

	public void openRateApp() {
	    SDK.onRate();
	}
	
	public void openTweetFollowPage() {
		SDK.onShowInteristitial();
	}

	public void openYoutubeTutorialVideo() {
		SDK.onShowInteristitial();
	}

	public String remainingTimeForNextMission() {
		Log.d(TAG, "remainingTimeForNextMission - Today:"+ mTodaysDateStr);
		if (mTodaysDateStr == null || mTodaysDateStr.length() == 0)
			return "00:00";

		String returnVal = "00:00";
		try {
			// Characters 16..18 and 19..21 are the header's hour and minute, so 08:12 gives "16
			// Hours"; only the hour difference is returned.
			int HH = Integer.parseInt(mTodaysDateStr.substring(16, 18));
			int mm = Integer.parseInt(mTodaysDateStr.substring(19, 21));
			Log.d(TAG, "HH:mm - "+ HH +":"+mm);
			HH = 24 - HH;
			mm = 60 - mm;
			Log.d(TAG, "Reminaing HH:mm - "+ HH +":"+mm);
			returnVal = HH +" Hours";
		} catch (Exception e) {}
		return returnVal;
	}

	public void reportG() {
		Log.d(TAG, "reportG");
		GAnalytics.StartAnalytics(this);
		
		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The first read returns 0, so the first launch becomes 1 and logs FirstLaunch; commit
		// writes synchronously.
		int mAppLaunchCount = mSharedPrefs.getInt("KEY_APP_LAUNCH", 0);
		mAppLaunchCount++;
		if (mAppLaunchCount == 1)
			GAnalytics.Log(this, "FirstLaunch");
		else
			GAnalytics.Log(this, "Playing");
		
		mSharedPrefs.edit().putInt("KEY_APP_LAUNCH", mAppLaunchCount).commit();
	}

	public void reportGameLauchedOnNextDay() {
		GAnalytics.Log(this, "GameLauchedOnNextDay");
	}

	public void shareGame() {
		SDK.onShowMore();
	}
	
	public void shareGameOnFB() {
	    SDK.onShowMore();
	}

	public void shareMyScoreOnFB(int score) {
		Log.d(TAG, "shareGame");
		// Shares the store link built from the package name as plain text, with request code 1.
		String shareMsg = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "My Highscore in " + getTitle()+ " : " + score);
		intent.putExtra(Intent.EXTRA_TEXT, "I'm playing " + getTitle() + " Game, Its Damn Good. "+ "I endorse you to play it once.\n" + shareMsg);
		startActivityForResult(Intent.createChooser(intent, "Share via"), 1);
	}

	public void shareMyScreenShot(String query) {
		String appPackageName = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// The caller's string is parsed as-is into the image stream URI.
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse(query));
		share.putExtra(Intent.EXTRA_SUBJECT, "My Score on " + getTitle());
		share.putExtra(Intent.EXTRA_TEXT, "Game Link: " + appPackageName);
		startActivityForResult(Intent.createChooser(share, "Share via"), 1);
	}

	public void showAppPromo() {
		// Show Our Promotion
		AppUtils.showPromo(this);

	}

	public void startVibrate(int timeInMilliSeconds) {
		Log.d(TAG, "startVibrate: " + timeInMilliSeconds);
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(timeInMilliSeconds);
	}

	/**
	 * Reads the server's Date header off the main thread; this header is the only clock that the
	 * date methods use.
	 */
	private class GetCurrentDateTime extends AsyncTask<Void, Void, Void> {

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL url = new URL("http://g.com");
				URLConnection con = url.openConnection();
				Map<String, List<String>> headerFields = con.getHeaderFields();
				for (Map.Entry<String, List<String>> mapEntry : headerFields.entrySet()) {
					System.out.println("Key : " + mapEntry.getKey() + " ,Value : " + mapEntry.getValue());
				}
				// When the header is absent, this field becomes null and replaceAll throws; the
				// catch swallows the exception. Stripping commas keeps the fixed positions
				// aligned.
				mTodaysDateStr = con.getHeaderField("Date");
				mTodaysDateStr = mTodaysDateStr.replaceAll(",", "");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Log.d(TAG, "Todays Login Date: " + mTodaysDateStr);
			// The returned string is discarded; the call only logs.
			remainingTimeForNextMission();
		}
	}

	/**
	 * Each tick removes pending code-1 messages, fetches the date if online and installs a new
	 * PingTimer 15 minutes out, so the chain runs until onDestroy nulls the field.
	 */
	@SuppressLint("HandlerLeak")
	private class PingTimer extends Handler {
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {

				@Override
				public void run() {
					timer.removeMessages(1); // Clear Old Events
					timer = null;
					if(isNetworkAvailable()){
						Log.d(TAG, "Afert 30 mins");
						new GetCurrentDateTime().execute();
					}
					timer = new PingTimer();
					timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL_FOR_NEXT_PING);
				}
			});
		}
	}
	
	/**
	 * Loads the ad config from the promo server and shows the promo when not authenticated.
	 */
	private final class AdConfig extends AsyncTask<String, Void, Boolean> {
		Activity activity;
		
		public AdConfig(Activity activityContext){
			this.activity = activityContext;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Returns true regardless of outcome; an empty response skips parsing, and
			// onPostExecute ignores the result.
			String response = AppUtils.getZipResponseStr(Constants.getPromoServerConfigURL(activity));
			if(!AppUtils.isEmpty(response))
				AppUtils.parsePromoConfig(activity, response);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(!AdConstants.isAuthenticated()){
				AppUtils.showPromo(activity);
			} 
		}
	}
}
