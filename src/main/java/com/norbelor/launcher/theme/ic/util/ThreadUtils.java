/*
 * Starts and stops a BitmapLoader thread. startThread sets the callback and cache directory before
 * start(), so both are in place from the first run. stopThread cancels pending work, interrupts
 * the thread, detaches the callback and returns what quit() reports; for null it returns false.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;

import com.norbelor.launcher.bitmap.BitmapLoader;
import com.norbelor.launcher.bitmap.LoadCallback;

public class ThreadUtils {

    public static BitmapLoader startThread(Context context, String cacheDir, LoadCallback callback) {
        BitmapLoader loader = new BitmapLoader(context);
        loader.setCallback(callback);
        loader.setCacheDir(cacheDir);
        loader.start();
        return loader;
    }

    public static boolean stopThread(BitmapLoader loader) {
        if (loader == null) {
            return false;
        }
        loader.cancelAll();
        loader.interrupt();
        loader.setCallback((LoadCallback) null);
        boolean quit = loader.quit();
        return quit;
    }
}
