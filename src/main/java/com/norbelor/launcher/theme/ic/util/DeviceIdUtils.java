/*
 * Reads two device identifiers, the Settings.Secure ANDROID_ID and the telephony device ID, each
 * starting from an empty string and swallowing any Throwable, so a thrown error leaves the empty
 * string.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识帮助
 * Note
 * 1.可能返回空
 */
public class DeviceIdUtils {

    private static byte[] buffer = new byte[1024];
    private static long cacheTime = -1;

    public static String getAndroidId(Context context) {
        String result = "";
        try {
            result = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        String result = "";
        try {
            // The cast and the call are inside the try, so a missing telephony service also ends
            // in the catch.
            result = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
        }
        return result;
    }
}
