/*
 * Parses the optional "promote" object of the more-apps JSON and keeps its fields in the private
 * "engine_promote" preferences file. getPromote only parses; storePromote and writeShow persist
 * the values.
 */
package com.ad.myad;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The app that the more-apps list promotes.
 */
public class Promote {
    private static final String PREFS_NAME = "engine_promote";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ICON = "icon";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_SHOW = "show";

    public String pkg;
    public String title;
    public String icon;
    public String thumb;

    /**
     * The list's "promote" object, or null when the list has none.
     */
    public static Promote getPromote(String json) throws Exception {
        // If the text is not a JSON object, the constructor throws. A "promote" key that is
        // missing, or whose value is not an object, gives null instead.
        JSONObject obj = new JSONObject(json).optJSONObject("promote");
        if (obj == null) {
            return null;
        }
        Promote promote = new Promote();
        // optString gives "" for a missing key, so pkg, title and icon are never null here.
        promote.pkg = obj.optString("pkg");
        promote.title = obj.optString("title");
        promote.icon = obj.optString("icon");
        // thumb defaults to null instead. Passing null to putString removes the key, so a list
        // without a thumb clears any thumb stored earlier.
        promote.thumb = obj.optString("thumb", null);
        return promote;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All four values go through one editor and one commit, so they are stored together.
     */
    public static void storePromote(Promote promote, Context context) {
        getPrefs(context).edit().putString(KEY_PKG, promote.pkg).putString(KEY_TITLE, promote.title)
                .putString(KEY_ICON, promote.icon).putString(KEY_THUMB, promote.thumb).commit();
    }

    public static void writeShow(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(KEY_SHOW, show).commit();
    }
}
