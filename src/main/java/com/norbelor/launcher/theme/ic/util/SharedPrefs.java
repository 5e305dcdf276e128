/*
 * Static helpers that read and write int, long and String values in named SharedPreferences files.
 * Every file is opened through getPrefs. The theme methods fix the file name to theme_preferences.
 * The set methods always write synchronously with commit, while the write methods let the caller
 * pick apply instead.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    /**
     * Every file is opened with MODE_MULTI_PROCESS added to the caller's flag; the readers and
     * writers below always pass MODE_PRIVATE, so they all share one mode.
     */
    public static SharedPreferences getPrefs(Context context, String prefsName, int flag) {
        int mode = flag | Context.MODE_MULTI_PROCESS;
        return context.getSharedPreferences(prefsName, mode);
    }

    /**
     * Returns defaultValue when the key is absent from theme_preferences.
     */
    public static int getThemeInt(Context context, String key, int defaultValue) {
        return getPrefInt(context, "theme_preferences", key, defaultValue);
    }

    public static void setThemeInt(Context context, String key, int value) {
        setPrefInt(context, "theme_preferences", key, value);
    }

    public static long getThemeLong(Context context, String key, long defaultValue) {
        return getPrefLong(context, "theme_preferences", key, defaultValue);
    }

    public static void setThemeLong(Context context, String key, long value) {
        setPrefLong(context, "theme_preferences", key, value);
    }
    
    // --------------------------- Strings ----------------------------------------------------------------------------
    public static String getPrefString(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is missing. Getting a key stored as another type
        // throws ClassCastException.
        return prefs.getString(key, defaultValue);
    }
    public static void setPrefString(Context context, String fileName, String key, String value) {
        // Commits synchronously on the calling thread. The boolean result of commit is discarded.
        writePrefString(context, fileName, key, value, true);
    }
    public static void writePrefString(Context context, String fileName, String key, String value, boolean commit) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        // commit writes to disk before it returns. apply updates memory at once and writes in the
        // background without reporting failure.
        if (commit) {
            e.commit();
        } else {
            e.apply();
        }
    }
    // --------------------------- Ints ----------------------------------------------------------------------------
    public static int getPrefInt(Context context, String fileName, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, getInt throws ClassCastException rather than
        // returning the default.
        return prefs.getInt(key, defaultValue);
    }
    public static void setPrefInt(Context context, String fileName, String key, int value) {
        // Blocks on a synchronous commit, the same as setPrefString.
        writePrefInt(context, fileName, key, value, true);
    }
    public static void writePrefInt(Context context, String fileName, String key, int value, boolean commit) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(key, value);
        if (commit) {
            e.commit();
        } else {
            e.apply();
        }
    }
    // --------------------------- Longs ----------------------------------------------------------------------------
    public static long getPrefLong(Context context, String fileName, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is missing. A non-long value stored under the key
        // makes getLong throw ClassCastException.
        return prefs.getLong(key, defaultValue);
    }
    public static void setPrefLong(Context context, String fileName, String key, long value) {
        // Writes with commit, so it blocks until the file is written.
        writePrefLong(context, fileName, key, value, true);
    }
    public static void writePrefLong(Context context, String fileName, String key, long value, boolean commit) {
        SharedPreferences prefs = getPrefs(context, fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(key, value);
        if (commit) {
            e.commit();
        } else {
            e.apply();
        }
    }
}
