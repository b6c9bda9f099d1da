/*
 * Keeps the promoted app's details in the private "engine_interitial_adv" preferences file, with
 * one static getter or saver per key and each save committed at once. Within this class, only the
 * title, link and icon can be read back; the image url, the two show flags and the view count are
 * only written.
 */
package com.ad.myad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved promoted app, shown when the cached list has none to offer.
 */
public class MyInteritialAdvData {
    /**
     * ServiceEngenieTest reads "title" straight from this file, so renaming the file or a key
     * breaks that check.
     */
    private static final String PREFS_NAME = "engine_interitial_adv";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ICON = "icon";
    private static final String KEY_LINK = "link";
    private static final String KEY_URL_IMAGE = "url_image";
    private static final String KEY_SHOW_START = "show_start";
    private static final String KEY_SHOW_EXIT = "show_exit";
    private static final String KEY_COUNT_VIEW = "count_view";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing value reads as "", not null, so callers should test for an empty string.
     */
    public static String getTitleApp(Context context) {
        return getPrefs(context).getString(KEY_TITLE, "");
    }

    public static String getLinkApp(Context context) {
        return getPrefs(context).getString(KEY_LINK, "");
    }

    public static String getIconApp(Context context) {
        return getPrefs(context).getString(KEY_ICON, "");
    }

    /**
     * Each saver commits on its own. Saving the title, icon and link therefore takes three disk
     * writes, and a reader between them can see old and new values mixed.
     */
    public static void saveTitleApp(Context context, String title) {
        getPrefs(context).edit().putString(KEY_TITLE, title).commit();
    }

    public static void saveIconApp(Context context, String icon) {
        getPrefs(context).edit().putString(KEY_ICON, icon).commit();
    }

    public static void saveLinkApp(Context context, String link) {
        getPrefs(context).edit().putString(KEY_LINK, link).commit();
    }

    public static void saveUrlImage(Context context, String url) {
        getPrefs(context).edit().putString(KEY_URL_IMAGE, url).commit();
    }

    public static void saveShowStart(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_START, show).commit();
    }

    public static void saveShowExit(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_EXIT, show).commit();
    }

    /**
     * The count is stored as given. Nothing here increments it, so the caller computes the new
     * value.
     */
    public static void saveCountViewPomote(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_COUNT_VIEW, count).commit();
    }
}
