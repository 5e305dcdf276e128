/*
 * Reports whether Wi-Fi is connected or connecting, and answers false when the service or network
 * info is missing or any call throws.
 */
package com.norbelor.scene3d.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isWifiConnected(Context context) {
        // Any Throwable from the lookup falls through to the final false.
        try {
            ConnectivityManager mng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mng == null)
                return false;
            NetworkInfo wifiInfo = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        } catch (Throwable ignored) {
        }
        return false;
    }
}
