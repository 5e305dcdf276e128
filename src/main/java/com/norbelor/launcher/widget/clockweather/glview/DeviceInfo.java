/*
 * Reads build values once at class load, lowercasing the string ones, and answers API-level
 * questions from the cached SDK number.
 */
package com.norbelor.launcher.widget.clockweather.glview;

public class DeviceInfo {
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;
    private static final String product = android.os.Build.PRODUCT.toLowerCase();
    private static final String model = android.os.Build.MODEL.toLowerCase();
    private static final String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
    private static final String display = android.os.Build.DISPLAY.toLowerCase();

    /**
     * Both checks compare against the value captured at class load, not a fresh read.
     */
    public static boolean isApi14OrAbove() {
        return (sdkVersion >= 14);
    }
    
    public static boolean isApi17OrAbove() {
        return (sdkVersion >= 17);
    }
}
