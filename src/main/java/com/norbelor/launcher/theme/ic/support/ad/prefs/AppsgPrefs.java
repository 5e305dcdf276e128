/*
 * Thin wrappers that read and write string, int and long values in the preference file "appsg"
 * through SharedPrefs. Per-ad-key accessors build their entry names from a fixed prefix plus the
 * ad key, so each key has its own entries. The free-time pair stores when a window started and how
 * long it lasts. Both default to 0 when never set, so an unset key reads as a window that began at
 * 0 and lasts 0.
 */
package com.norbelor.launcher.theme.ic.support.ad.prefs;

import android.content.Context;

import com.norbelor.launcher.theme.ic.util.SharedPrefs;

/**
 * Values of the ad code kept in the preference file "appsg".
 */
public class AppsgPrefs {
    private static final String FILE = "appsg";

    public static String getStringPref(Context context, String key, String defValue) {
        return SharedPrefs.getPrefString(context, FILE, key, defValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPrefs.setPrefString(context, FILE, key, value);
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return SharedPrefs.getPrefInt(context, FILE, key, defValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        SharedPrefs.setPrefInt(context, FILE, key, value);
    }

    public static long getLongPref(Context context, String key, long defValue) {
        return SharedPrefs.getPrefLong(context, FILE, key, defValue);
    }

    public static void setLongPref(Context context, String key, long value) {
        SharedPrefs.setPrefLong(context, FILE, key, value);
    }

    /**
     * When the no-ad window of an ad key started.
     */
    public static long getFreeTime(Context context, String adKey) {
        // The entry name is "free_time_" joined to the ad key by string concatenation, so a null
        // key reads the entry "free_time_null".
        return getLongPref(context, "free_time_" + adKey, 0);
    }

    public static void setFreeTime(Context context, String adKey, long time) {
        setLongPref(context, "free_time_" + adKey, time);
    }

    /**
     * How long the no-ad window of an ad key lasts.
     */
    public static long getFreeDuration(Context context, String adKey) {
        return getLongPref(context, "free_duration_" + adKey, 0);
    }

    public static void setFreeDuration(Context context, String adKey, long duration) {
        setLongPref(context, "free_duration_" + adKey, duration);
    }
}
