/*
 * Reads and writes boolean preferences, by default in the file named by Dimens.prefsName. Every
 * access opens the file through getPrefs, which adds MODE_MULTI_PROCESS to the requested mode.
 */
package com.norbelor.scene3d.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbelor.scene3d.Dimens;

public class PrefsUtils {
    public static SharedPreferences getPrefs(Context context, String name, int mode) {
        // Example: MODE_WORLD_READABLE (1) OR MODE_MULTI_PROCESS (4) gives mode 5.
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // The overloads without a file name use Dimens.prefsName.
        return getBoolean(context, Dimens.prefsName, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, Dimens.prefsName, key, value);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context, prefsName, Context.MODE_WORLD_READABLE);
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context, prefsName, Context.MODE_WORLD_READABLE).edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning.
        editor.commit();
    }
}
