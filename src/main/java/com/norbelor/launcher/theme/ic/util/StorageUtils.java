/*
 * Reports the external storage state, swallowing any exception and then returning the initial
 * result; isExternalStorageMounted is true only when that state equals MEDIA_MOUNTED.
 */
package com.norbelor.launcher.theme.ic.util;

import android.os.Environment;

public class StorageUtils {

    public static String getExternalStorageState() {
        String result = "";
        try {
            result = Environment.getExternalStorageState();
        } catch (Exception e) {
            // DO NOTHING
        }
        return result;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(getExternalStorageState());
    }
}
