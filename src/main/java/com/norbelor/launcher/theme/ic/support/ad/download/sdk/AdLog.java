/*
 * Thin wrappers over android.util.Log at info, error and debug level.
 */
package com.norbelor.launcher.theme.ic.support.ad.download.sdk;

import android.util.Log;

import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;

/**
 * Ad logging; debug lines only in debug mode.
 */
public class AdLog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void debugLog(String tag, String message) {
        // Reads the flag given to AdConfig.init, so debug lines are dropped until init runs with
        // debug on.
        if (AdConfig.isDebug()) {
            Log.d(tag, message);
        }
    }
}
