/*
 * Static helpers for a promo and gallery app. They fetch text over HTTP, either plain or as the
 * first entry of a zip, read zipped assets and raw resources, parse two JSON feed shapes into Item
 * lists, and keep a JPEG image cache on external storage or in the app cache dir. parsePromoConfig
 * ties these together: it parses promo entries, skips apps that are already launchable, downloads
 * each entry's image and icon into the cache under "img_"/"icon_" plus the title, stores the
 * entries through PromoItemDAO, and records the day in preferences. showPromo later reads the DAO
 * and the same cache keys to build a dialog on the UI thread. Every cache reader and writer
 * resolves names through getFileNameFromTitle, so they must pass identical keys.
 */
package com.games.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kid.skav1.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Process-wide list shared through getItems/setItems; setItems swaps in the caller's list
	 * reference rather than filling this one.
	 */
	private static List<Item> items = new ArrayList<Item>();

	/**
	 * The argument is a cache key, not a path; it goes through getFileNameFromTitle like every
	 * cache writer, so "icon_My App" deletes icon_myapp.jpg in the current cache folder.
	 */
	public static void deleteFile(Context context, String str) {
		new File(getCacheFolder(context), getFileNameFromTitle(str)).delete();
	}

	/**
	 * Whatever the URL returns is decoded to a Bitmap and re-encoded as JPEG at quality 85, so the
	 * cached bytes match the .jpg name. If the body can't be decoded, decodeStream returns null
	 * and compress throws a NullPointerException, which lands in the catch below.
	 */
	public static void downloadAndSaveImage(Context context, String fileName, String urlStr) {
		HttpURLConnection httpcon = null;
		// Built before connecting so the catch block can still reach the file to delete it.
		File cacheFile = new File(getCacheFolder(context),
				getFileNameFromTitle(fileName));
		try {
			httpcon = (HttpURLConnection) new URL(urlStr)
					.openConnection();
			httpcon.setDoInput(true);
			httpcon.connect();
			// Opening the FileOutputStream creates or truncates the file at once, which is why any
			// later failure must delete it; try-with-resources closes both streams first.
			try (InputStream is = httpcon.getInputStream();
					FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
				Bitmap bm = BitmapFactory.decodeStream(is);
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOS);
				byte[] bitmapData = byteArrayOS.toByteArray();
				outputStream.write(bitmapData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// No empty or partial file stays, so isFileExists lets the next run fetch it again.
			cacheFile.delete();
		} finally {
			if (httpcon != null)
				httpcon.disconnect();
		}
	}

	/**
	 * Builds a new list without youtube.com items and leaves the input untouched; a null input
	 * throws inside the try, which is swallowed, giving an empty list.
	 */
	public static List<Item> filterItems(List<Item> itemList) {
		List<Item> list = new ArrayList<Item>();
		try {
			for (Item myItem : itemList) {
				if (!"youtube.com".equals(myItem.getSource())) {
					list.add(myItem);
				}
			}
		} catch (Exception e) { }
		return list;
	}

	public static String getCacheFileName(Context context, String str) {
		return new File(getCacheFolder(context), getFileNameFromTitle(str))
				.getAbsolutePath();
	}

	/**
	 * Prefers <external root>/Android/data/<package>/cacheImages when external storage is mounted,
	 * else the internal cache dir. The choice is made again on every call, so a key written while
	 * mounted is looked for in the internal folder after unmounting.
	 */
	private static File getCacheFolder(Context context) {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(),
					getImageCacheDirPath(context));
		}
		if (file == null) {
			file = context.getCacheDir();
		}
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Day of year (1 to 366) in the default time zone. Because it wraps at new year, a stored 365
	 * is followed by 1.
	 */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Whitespace is stripped, the text is lowercased and ".db" is appended, so "Baby Gifs" becomes
	 * "babygifs.db". Any exception keeps the fallback "promodb", which has no ".db" suffix.
	 */
	public static String getDBAppName(Context context) {
		String appName = "promodb";
		try {
			appName = context.getResources().getString(R.id.normal);
			appName = appName.replaceAll("\\s+", "").toLowerCase();
			appName += ".db";
		} catch (Exception e) {
		}
		return appName;
	}

	/**
	 * Subfolder of the public Pictures directory named after the activity title, created when
	 * missing.
	 */
	public static String getExternalDirectoryPath(Activity activity) {
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				activity.getTitle().toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Returns the text after the last "/", e.g. "a/b/c.gif" gives "c.gif". split drops trailing
	 * empty pieces, so "a/b/" gives "b".
	 */
	public static String getFileName(String str) {
		String data[] = str.split("/");
		return data[data.length - 1];
	}

	/**
	 * The only key-to-name mapping for the cache. It removes all whitespace, turns "/" and "\"
	 * into "_", lowercases, and appends ".jpg", so "img_Cool Game" becomes "img_coolgame.jpg".
	 * Keys that differ only in spaces or case map to the same file. A null key yields null, and
	 * File(File, String) rejects a null child name.
	 */
	private static String getFileNameFromTitle(String str) {
		String fileName = null;
		try {
			fileName = str.replaceAll("\\s+", "").replaceAll("[/\\\\]", "_").toLowerCase();
			fileName += ".jpg";
		} catch (Exception e) {
		}
		return fileName;
	}

	/**
	 * Starts with "/" and is joined onto the external storage root by getCacheFolder.
	 */
	public static String getImageCacheDirPath(Context context) {
		return "/Android/data/" + context.getPackageName() + "/cacheImages";
	}

	public static List<Item> getItems() {
		return items;
	}

	public static String getPackageNameFromUrl(String url) {
		String[] data = url.split("id=");
		return data[1];
	}

	/**
	 * Blocking GET with a 10 s connect timeout; only the connect phase is limited here. The body
	 * is returned whatever the status code, and null comes back when there is no entity or
	 * anything throws. It must run off the main thread.
	 */
	public static String getResponseStr(String url) {
		String response = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				response = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Takes a bare video id as produced by getYoutubeVideoId, not a full URL.
	 */
	public static String getYoutubeImageLink(String url) {
		return "http://i.ytimg.com/vi/" + url + "/default.jpg";
	}

	public static String getYoutubeVideoId(String url) {
		String videoId = "";
		String regex = "^.*(youtu.be\\/|v\\/|e\\/|u\\/\\w+\\/|embed\\/|v=)([^#\\&\\?]*).*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			videoId = matcher.group(2);
		}
		return videoId;
	}

	/**
	 * Same request as getResponseStr, but the body is read as a zip. Only the first entry is
	 * decoded as UTF-8. Unlike getResponseStr it returns "" rather than null for no entity, an
	 * entry-less zip or any failure.
	 */
	public static String getZipResponseStr(String url) {
		String response = "";

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(
						entity.getContent()));
				ZipEntry entryIn = zipStream.getNextEntry();
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				if (entryIn != null) {
					byte[] buffer = new byte[4096];
					int size;
					while ((size = zipStream.read(buffer)) > 0) {
						byteArrayOS.write(buffer, 0, size);
					}
				}
				zipStream.close();
				response = new String(byteArrayOS.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Hides the soft keyboard of the window that holds editText.
	 */
	public static void hideKeyBoard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Counts a package as installed only if it has a launch intent, so an installed package
	 * without a launcher activity reports false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean result = false;
		try {
			PackageManager manager = context.getPackageManager();
			Intent intent = manager.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Null, blank and the literal "null" in any case after trimming all count as empty, e.g. "
	 * NULL " gives true. This covers JSON fields that hold a stringified null.
	 */
	public static boolean isEmpty(String str) {
		boolean isEmpty = false;
		if (str == null || str.trim().equals("") || str.trim().equalsIgnoreCase("null"))
			isEmpty = true;
		return isEmpty;
	}

	/**
	 * Despite the parameter name, this expects a cache key such as "img_" + title. It is mapped
	 * like downloadAndSaveImage, so a real path would have its slashes turned into underscores and
	 * never match.
	 */
	public static boolean isFileExists(Context context, String absolutePath) {
		return new File(getCacheFolder(context), getFileNameFromTitle(absolutePath))
				.exists();
	}

	public static boolean isNetworkAvailable(Context context) {
		// Without the permission to check, assume the network is there
		boolean status = true;
		// Only Wi-Fi and mobile connections count; an active network of any other type reports
		// false.
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when there is no default network, which is treated as offline.
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				int netType = networkInfo.getType();
				if (netType == ConnectivityManager.TYPE_WIFI
						|| netType == ConnectivityManager.TYPE_MOBILE) {
					status = networkInfo.isConnected();
				} else {
					status = false;
				}
			} else {
				status = false;
			}
		}
		return status;
	}

	/**
	 * The asset must be a zip; its first entry is decoded as UTF-8. A missing asset raises an
	 * IOException, and the method returns null.
	 */
	public static String loadStringFromAsset(Context context, String fileName) {
		String str = null;
		try {
			ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(
					context.getAssets().open(fileName)));
			ZipEntry entryIn = zipStream.getNextEntry();
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			if (entryIn != null) {
				byte[] buffer = new byte[4096];
				int size;
				while ((size = zipStream.read(buffer)) > 0) {
					byteArrayOS.write(buffer, 0, size);
				}
			}
			zipStream.close();
			str = new String(byteArrayOS.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Reads the bundled zipped JSON whose "babyelephantgifs" array holds objects with title, desc,
	 * image, thumb, src, created, score and idtag. A missing key throws, and any exception ends
	 * parsing, returning the items gathered so far. Every kept item gets type "all".
	 */
	public static List<Item> parseData(Context context) {
		List<Item> items = new ArrayList<Item>();
		try {
			String response = loadStringFromAsset(context,
					"babyelephantgifs.dat");
			JSONObject responseObj = new JSONObject(response);
			JSONArray jsonArray = responseObj.getJSONArray("babyelephantgifs");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String title = obj.getString("title");
				String desc = obj.getString("desc");
				String url = obj.getString("image");
				String thumb = obj.getString("thumb");
				String source = obj.getString("src");
				double dateCreated = obj.getDouble("created");
				int score = obj.getInt("score");
				String id = obj.getString("idtag");
				if (("i.imgur.com".equals(source)
						|| "imgur.com".equals(source) || "youtube.com"
							.equals(source)) && !url.contains("imgur.com/a/")) {
					Item item = new Item();
					item.setId(id);
					item.setTitle(title);
					item.setDesc(desc);
					if ("imgur.com".equals(source)) {
						if (url.contains("http://imgur.com/gallery/")) {
							url = url.replace("http://imgur.com/gallery/",
									"http://i.imgur.com/");
							url += ".jpg";
							item.setImage(url);
						} else {
							url = url.replace("http://imgur.com/",
									"http://i.imgur.com/");
							url += ".jpg";
						}
						item.setImage(url);
					} else if (source.equals("youtube.com")) {
						String videoId = AppUtils.getYoutubeVideoId(url);
						thumb = AppUtils.getYoutubeImageLink(videoId);
						item.setImage(videoId);
					} else {
						item.setImage(url);
					}
					item.setType("all");
					item.setThumb(thumb);
					item.setSource(source);
					// The int cast drops any fractional part of the timestamp.
					item.setDateCreated((int) dateCreated);
					item.setScore(score);
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Expects {data:{children:[{data:{...}}]}}, taking the id from "name", the description from
	 * "selftext" and the source from "domain". The filter and URL rewriting match the asset
	 * parser, but the caller supplies the type. The score is read as a long and narrowed to int.
	 */
	public static List<Item> parseData(String str, String type) {
		List<Item> items = new ArrayList<Item>();
		try {
			JSONObject json = new JSONObject(str);
			JSONObject jsonData = json.getJSONObject("data");
			JSONArray array = jsonData.getJSONArray("children");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonChildItem = array.getJSONObject(i);
				JSONObject childData = jsonChildItem
						.getJSONObject("data");

				String id = childData.getString("name");
				String title = childData.getString("title");
				String description = childData.getString("selftext");
				String url = childData.getString("url");
				String thumbail = childData.getString("thumbnail");
				String source = childData.getString("domain");
				double dateCreated = childData.getDouble("created");
				long score = childData.getLong("score");

				if (("i.imgur.com".equals(source)
						|| "imgur.com".equals(source) || "youtube.com"
							.equals(source)) && !url.contains("imgur.com/a/")) {
					Item myItem = new Item();
					myItem.setId(id);
					myItem.setTitle(title);
					myItem.setDesc(description);
					// Provisional value; each branch below sets the final image.
					myItem.setImage(url);
					myItem.setThumb(thumbail);
					myItem.setSource(source);
					myItem.setType(type);
					myItem.setDateCreated((int) dateCreated);
					myItem.setScore((int) score);

					if ("imgur.com".equals(source)) {
						if (url.contains("http://imgur.com/gallery/")) {
							url = url.replace("http://imgur.com/gallery/",
									"http://i.imgur.com/");
							url += ".jpg";
							myItem.setImage(url);
						} else {
							url = url.replace("http://imgur.com/",
									"http://i.imgur.com/");
							url += ".jpg";
						}
						myItem.setImage(url);
					} else if (source.equals("youtube.com")) {
						// The image again holds the bare video id, while the feed's own thumbnail
						// value is kept as the thumb.
						url = AppUtils.getYoutubeVideoId(url);
						AppUtils.getYoutubeImageLink(url);
						myItem.setImage(url);
					} else {
						myItem.setImage(url);
					}
					items.add(myItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Takes the JSONP text between the first "(" and the last ")" as a JSON array. Element 1 must
	 * be an array of arrays whose first item is the suggestion, so
	 * cb(["q",[["foo",0],["food",0]],{}]) gives ["foo","food"]. More than two elements are
	 * required. Text without parentheses makes substring throw, and the caught exception leaves an
	 * empty list.
	 */
	public static List<String> parseGoogleSuggList(String data) {
		List<String> list = new ArrayList<String>();
		try {
			if (!AppUtils.isEmpty(data)) {
				// Strip the JSONP callback wrapper
				int jsonbegin = data.indexOf("(");
				int jsonend = data.lastIndexOf(")", data.length());
				data = data.substring(jsonbegin + 1, jsonend);
				JSONArray arry = new JSONArray(data);
				if (arry.length() > 2) {
					JSONArray temp = (JSONArray) arry.get(1);
					for (int i = 0; i < temp.length(); i++) {
						JSONArray jsonArray = temp.getJSONArray(i);
						list.add(jsonArray.getString(0));
					}
				}
			}
		} catch (Exception e) { }
		return list;
	}

	/**
	 * Runs network downloads, so it must be called off the UI thread. Entries are parsed,
	 * installed apps are skipped, images are cached, the rest are inserted in one batch, and then
	 * the day is recorded. isSuccess stays true unless an exception escapes, so a response without
	 * "promo" still records the day.
	 */
	public static void parsePromoConfig(Activity activity, String response) {
		boolean isSuccess = false;
		try {
			isSuccess = true;
			PromoItemDAO dao = new PromoItemDAO();
			JSONObject resObj = new JSONObject(response);
			if (resObj.has("promo")) {
				List<PromoObj> promoList = new ArrayList<PromoObj>();
				JSONArray jsonArray = resObj.getJSONArray("promo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PromoObj obj = new PromoObj();
					// Absent keys default to "" so later isEmpty checks skip the matching
					// downloads.
					obj.setUrl(jsonObject.has("u") ? jsonObject
							.getString("u") : "");
					obj.setTitle(jsonObject.has("t") ? jsonObject
							.getString("t") : "");
					obj.setIcon(jsonObject.has("icon") ? jsonObject
							.getString("icon") : "");
					obj.setImg(jsonObject.has("img") ? jsonObject
							.getString("img") : "");
					obj.setDescription(jsonObject.has("desc") ? jsonObject
							.getString("desc") : "");
					// An entry whose "u" lacks "id=", including the "" default, makes
					// getPackageNameFromUrl throw. That aborts the whole loop, so nothing is
					// inserted and no day is recorded.
					if (!isAppInstalled(activity,
							AppUtils.getPackageNameFromUrl(obj.getUrl()))) {
						// When the DAO reports install status true for this URL, updateDescImage
						// receives the freshly parsed object.
						if (dao.getAppInstallStatus(obj, obj.getUrl())) {
							dao.updateDescImage(obj);
						}
						// Downloads once per title key, so a changed image URL under an unchanged
						// title keeps the old cached file. A failed download is swallowed inside
						// downloadAndSaveImage and doesn't stop the loop.
						if ((!isEmpty(obj.getImg()))
								&& !isFileExists(activity, "img_"
										+ obj.getTitle())) {
							downloadAndSaveImage(activity, "img_"
									+ obj.getTitle(), obj.getImg());
						}
						if ((!isEmpty(obj.getIcon()))
								&& !isFileExists(activity, "icon_"
										+ obj.getTitle())) {
							downloadAndSaveImage(activity, "icon_"
									+ obj.getTitle(), obj.getIcon());
						}
						promoList.add(obj);
					}
				}
				// The batch insert runs only when at least one entry survived.
				if (!promoList.isEmpty()) {
					dao.insertPromoItems(promoList);
				}
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		// The day is recorded only when no exception escaped.
		if (isSuccess) {
			PreferenceUtils.commitDataUpdatedDay(activity, AppUtils.getCurrentDay());
		}
	}

	/**
	 * Like getZipResponseStr but with an 8 s connect timeout and null for every failure. With no
	 * entity, getContent is called on null and the resulting exception also yields null.
	 */
	public static String readDATFile(String url) {
		String response = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(
					entity.getContent()));

			ZipEntry entryIn = zipStream.getNextEntry();
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			if (entryIn != null) {
				byte[] buffer = new byte[4096];
				int size;
				while ((size = zipStream.read(buffer)) > 0) {
					byteArrayOS.write(buffer, 0, size);
				}
			}
			zipStream.close();
			response = new String(byteArrayOS.toByteArray(),
					"UTF-8");

			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads in 8 KB chunks until end of stream and leaves closing the stream to the caller.
	 */
	public static byte[] readFully(InputStream stream) throws IOException {
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bytesRead;
		while ((bytesRead = stream.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		return baos.toByteArray();
	}

	/**
	 * The raw resource must be a zip; its first entry is decoded as UTF-8. On failure the message
	 * is logged and "" is returned.
	 */
	public static String readZipData(Context context, int fileRaw) {
		String str = "";
		try {
			ZipInputStream zipStream = new ZipInputStream(context.getResources()
					.openRawResource(fileRaw));
			ZipEntry entryIn = zipStream.getNextEntry();
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			if (entryIn != null) {
				byte[] buffer = new byte[4096];
				int size;
				while ((size = zipStream.read(buffer)) > 0) {
					byteArrayOS.write(buffer, 0, size);
				}
			}
			zipStream.close();
			str = new String(byteArrayOS.toByteArray(),
					"UTF-8");
		} catch (Exception e) {
			MyLog.Log(e.getMessage());
		}
		return str;
	}

	public static void setItems(List<Item> items) {
		AppUtils.items = items;
	}

	/**
	 * Both buttons finish the activity, and Settings first opens the system settings. Because the
	 * dialog is cancelable, Back dismisses it without finishing.
	 */
	public static void showConnectivityErrorDialog(final Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setIcon(null);
		alertDialogBuilder.setTitle(null);
		alertDialogBuilder
				.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G).");
		alertDialogBuilder.setInverseBackgroundForced(true);
		alertDialogBuilder.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						activity.startActivityForResult(intent, 0);
						dialog.dismiss();
						activity.finish();
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						activity.finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Looks up the promo for this app's package through the DAO; nothing is shown when the DAO
	 * returns null.
	 */
	public static void showPromo(Activity activity) {
		PromoItemDAO dao = new PromoItemDAO();
		String packName = Constants.getPackageName(activity);
		PromoObj obj = dao.getPremiumApp(packName);
		if (obj != null) {
			showPromo(activity, obj);
		} else {
			MyLog.Log("showPromo - Promo Obj is NULL");
		}
	}

	/**
	 * Posts all work to the UI thread, so it can be called from background code such as the promo
	 * download path.
	 */
	public static void showPromo(final Activity activity, final PromoObj obj) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyLog.Log("showPromo - " + obj.getTitle());
				final PromoItemDAO dao = new PromoItemDAO();
				// The count is written before the dialog is built, as obj's stored value plus one,
				// so obj should come fresh from the DAO or an older count is written back.
				dao.updatePopUpCount(obj.getUrl(), obj.getPopupCount() + 1);
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				LinearLayout mainlayout = new LinearLayout(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				mainlayout.setOrientation(LinearLayout.VERTICAL);
				mainlayout.setBackgroundColor(Color.parseColor("#e12fd2"));

				LinearLayout titlelayout = new LinearLayout(activity);
				titlelayout.setBackgroundColor(Color.parseColor("#f78604"));
				titlelayout.setPadding(10, 10, 10, 10);
				titlelayout.setMinimumHeight(100);
				titlelayout.setGravity(Gravity.CENTER);
				titlelayout.setOrientation(LinearLayout.VERTICAL);

				TextView title = new TextView(activity);
				title.setPadding(5, 5, 5, 5);
				title.setText(obj.getTitle());
				title.setTextColor(Color.WHITE);
				title.setGravity(Gravity.CENTER);
				title.setTextSize(24);
				title.setTypeface(title.getTypeface(), Typeface.BOLD);
				titlelayout.addView(title);
				mainlayout.addView(titlelayout);

				LinearLayout desclayout = new LinearLayout(activity);
				desclayout.setPadding(10, 10, 10, 10);
				desclayout.setGravity(Gravity.CENTER);
				desclayout.setOrientation(LinearLayout.VERTICAL);
				TextView desc = new TextView(activity);
				int leftPadding = 5;
				desc.setPadding(0, leftPadding, leftPadding, 0);
				desc.setText(Html.fromHtml(obj.getDescription()));
				desc.setTextColor(Color.WHITE);
				desc.setGravity(Gravity.CENTER_HORIZONTAL);
				desc.setTextSize(18);
				desclayout.addView(desc);

				ImageView img = new ImageView(activity);
				img.setPadding(15, 15, 15, 15);
				img.setMinimumHeight(120);
				img.setBackgroundColor(Color.TRANSPARENT);

				// Shows the cached icon when an icon URL exists, else the cached large image.
				// decodeFile returns null for a missing file, leaving the image blank.
				if (!AppUtils.isEmpty(obj.getIcon())) {
					img.setImageBitmap(BitmapFactory.decodeFile(AppUtils
							.getCacheFileName(activity, "icon_"
									+ obj.getTitle())));
				} else {
					img.setImageBitmap(BitmapFactory.decodeFile(AppUtils
							.getCacheFileName(activity, "img_"
									+ obj.getTitle())));
				}
				// Heights of 450 here and 720 for the scroll view are raw pixels, so their visual
				// size varies with screen density.
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 450);
				imgParams.setMargins(0, 10, 0, 0);
				desclayout.addView(img, imgParams);

				ScrollView sv = new ScrollView(activity);
				sv.addView(desclayout);
				LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT, 720);
				scrollParams.gravity = Gravity.CENTER;
				mainlayout.addView(sv, scrollParams);

				LinearLayout bttnlayout = new LinearLayout(activity);
				bttnlayout.setBackgroundColor(Color.parseColor("#89be25"));
				bttnlayout.setPadding(10, 10, 10, 10);
				bttnlayout.setOrientation(LinearLayout.VERTICAL);

				Button installBt = new Button(activity);
				installBt.setPadding(5, 5, 5, 5);
				installBt.setText("Install");
				installBt.setGravity(Gravity.CENTER);
				// Opens the promo URL, marks it installed in the DAO and deletes the cached icon,
				// so a later showing must download it again.
				installBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(obj.getUrl()));
						activity.startActivity(intent);
						dao.updateAppInstallStatus(obj.getUrl());
						AppUtils.deleteFile(activity, "icon_" + obj.getTitle());
					}
				});
				LinearLayout.LayoutParams bttnParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				bttnParams.setMargins(5, 2, 5, 2);
				bttnlayout.addView(installBt, bttnParams);

				Button cancelBt = new Button(activity);
				cancelBt.setPadding(5, 5, 5, 5);
				cancelBt.setText("Skip");
				cancelBt.setGravity(Gravity.CENTER);
				cancelBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				bttnlayout.addView(cancelBt, bttnParams);
				mainlayout.addView(bttnlayout);
				dialog.setContentView(mainlayout, params);
				// With cancel and outside-touch both off, the Skip button is the control that
				// dismisses the dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * Downloads the whole body into memory and hands back an in-memory stream, or null on any
	 * failure; the pre and post hooks do nothing.
	 */
	private class GIFAsynTask extends AsyncTask<String, Void, InputStream> {
		@Override
		protected InputStream doInBackground(String... url) {
			InputStream stream = null;
			try {
				HttpURLConnection httpcon = (HttpURLConnection) new URL(url[0])
						.openConnection();
				httpcon.setDoInput(true);
				httpcon.connect();
				stream = new ByteArrayInputStream(readFully(httpcon.getInputStream()));
			} catch (Exception e) {
				MyLog.Log(e.getMessage());
				return null;
			}
			return stream;
		}

		@Override
		protected void onPostExecute(InputStream result) { }

		@Override
		protected void onPreExecute() { }
	}

	/**
	 * Synchronous counterpart of GIFAsynTask.doInBackground that returns null silently on failure;
	 * it must not run on the main thread.
	 */
	private InputStream loadGifImage(String url) {
		InputStream stream = null;
		try {
			HttpURLConnection httpcon = (HttpURLConnection) new URL(url)
					.openConnection();
			httpcon.setDoInput(true);
			httpcon.connect();
			stream = new ByteArrayInputStream(readFully(httpcon.getInputStream()));
		} catch (Exception e) { }
		return stream;
	}

	/**
	 * Tries the YouTube app's vnd.youtube scheme first and falls back to the web watch URL when no
	 * activity handles it. id must be the bare video id that parseData stores as the image.
	 */
	public static void watchYoutubeVideo(Context context, String id) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/watch?v=" + id));
			context.startActivity(intent);
		}
	}
}
