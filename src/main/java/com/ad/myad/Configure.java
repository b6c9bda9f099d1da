/*
 * Keeps the engine's small settings in the private "engine_configure" preferences file: whether
 * the store page was last found, the list's autolink value, and the day of the last list fetch.
 * Every write uses commit, so the value is on disk before the method returns.
 */
package com.ad.myad;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.promo.AppUtils;

public class Configure {
    private static final String PREFS_NAME = "engine_configure";
    private static final String KEY_AVAILABLE_GOOGLE_PLAY = "available_google_play";
    private static final String KEY_AUTO_LINK = "auto_link";
    private static final String KEY_UPDATE_DAY = "update_day";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so before any check has run the app counts as still on the store.
     */
    public static boolean isAvaiableGooglePlay(Context context) {
        return getPrefs(context).getBoolean(KEY_AVAILABLE_GOOGLE_PLAY, true);
    }

    public static void saveCheckAvaiableGooglePlay(Context context, boolean available) {
        getPrefs(context).edit().putBoolean(KEY_AVAILABLE_GOOGLE_PLAY, available).commit();
    }

    public static String getAutoLink(Context context) {
        // "0" is the same default that parseJsonMore saves when the list has no "autolink".
        return getPrefs(context).getString(KEY_AUTO_LINK, "0");
    }

    public static void saveAutoLink(Context context, String autoLink) {
        getPrefs(context).edit().putString(KEY_AUTO_LINK, autoLink).commit();
    }

    /**
     * True once a day: the first call of a day records the day and answers true.
     */
    public static boolean ischeckUpdateConfigure(Context context) {
        int today = AppUtils.getCurrentDay();
        // Only equality is tested, so any change of the day value, forward or back, counts as a
        // new day. A missing key reads as -1.
        if (getPrefs(context).getInt(KEY_UPDATE_DAY, -1) == today) {
            return false;
        }
        getPrefs(context).edit().putInt(KEY_UPDATE_DAY, today).commit();
        return true;
    }

    /**
     * Forgets the recorded day, so the next start checks again.
     */
    public static void resetDefaultVersion(Context context) {
        // With the key gone, the next read falls back to -1; ServiceEngenieTest relies on this
        // after a failed fetch.
        getPrefs(context).edit().remove(KEY_UPDATE_DAY).commit();
    }
}
