/*
 * Holds the engine's shared helpers: the list and store addresses, UTF-8 cache-file reading and
 * writing, parsing of the more-apps JSON into InfApp objects, and a store-page probe. The two
 * address fields are public statics that tests overwrite and reset to null. initConfig fills a
 * field with its default only while that field is null, so an address set earlier survives.
 */
package com.ad.myad;

import android.content.Context;

import com.games.promo.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Utils {
    public static final String DEFAULT_URL_MORE = "http://su/games/more.json";
    public static final String DEFAULT_URL_STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Address of the more-apps list; null until initConfig sets the default.
     */
    public static String urlMore;
    /**
     * Store page address, to which a package name is appended; null until initConfig sets the default.
     */
    public static String urlStore;

    /**
     * Only fields that are null get their defaults, so calling this more than once changes
     * nothing.
     */
    public static void initConfig() {
        if (urlMore == null) {
            urlMore = DEFAULT_URL_MORE;
        }
        if (urlStore == null) {
            urlStore = DEFAULT_URL_STORE;
        }
    }

    public static String getUrlMore() {
        initConfig();
        return urlMore;
    }

    /**
     * Files live in the app's cache directory, which the system may clear, so callers must expect
     * the file to be missing.
     */
    public static File getFilePathCacheDirMySDK(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * The finally block closes the stream even when reading throws. The bytes are decoded as
     * UTF-8, the same charset writeDataToFile uses.
     */
    public static String readDataFromFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(AppUtils.readFully(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Failures are printed and swallowed, so the caller cannot tell whether the write succeeded.
     */
    public static void writeDataToFile(File file, String data) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a top-level JSON object passes. An array such as "[1]", or any text that makes the
     * constructor throw, gives false.
     */
    public static boolean isJson(String data) {
        try {
            new JSONObject(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The apps of the more-apps list; its "autolink" setting is saved with Configure.
     */
    public static ArrayList<InfApp> parseJsonMore(Context context, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // autolink is saved before "more" is read, so it is kept even if the missing "more" array
        // later makes the parse throw.
        Configure.saveAutoLink(context, root.optString("autolink", "0"));
        ArrayList<InfApp> infApps = new ArrayList<InfApp>();
        // getJSONArray throws JSONException when "more" is absent. Inside each entry, optString
        // turns a missing field into "".
        JSONArray more = root.getJSONArray("more");
        for (int i = 0; i < more.length(); i++) {
            JSONObject obj = more.getJSONObject(i);
            InfApp infApp = new InfApp();
            infApp.name = obj.optString("name");
            infApp.link = obj.optString("link");
            infApp.icon = obj.optString("icon");
            infApp.promote = obj.optString("promote");
            infApps.add(infApp);
        }
        return infApps;
    }

    /**
     * False only when the store page of the package answers 404; any other answer, or a failed
     * request, counts as available.
     */
    public static boolean checkAvailableOnGooglePlay(String pkg) {
        // This guarantees urlStore is set before it is concatenated with pkg.
        initConfig();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStore + pkg).openConnection();
            // Connecting and reading are each capped at 10 s. A timeout lands in the catch and
            // counts as available.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // In the tests, a store address under /store answers 404 and gives false; pointing it
            // at an existing file answers 200 and gives true.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code != HttpURLConnection.HTTP_NOT_FOUND;
        } catch (Exception e) {
            return true;
        }
    }
}
