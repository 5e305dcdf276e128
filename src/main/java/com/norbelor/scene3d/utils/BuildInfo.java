/*
 * Answers device and platform checks from android.os.Build values, which are captured once when
 * the class loads.
 */
package com.norbelor.scene3d.utils;

import android.os.Build;

public class BuildInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Lowercased once so the checks below can compare against lowercase literals.
     */
    private static final String product = Build.PRODUCT.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    private static final String display = Build.DISPLAY.toLowerCase();

    /**
     * Needs both substrings; a product match alone is not enough.
     */
    public static boolean isMeizuM9() {
        return product.contains("meizu_m9") && model.contains("m9");
    }

    public static boolean isIcsOrLater() {
        return sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isSamsungI9300() {
        // Exact equality, unlike the substring checks in the other device tests.
        return manufacturer.equals("samsung") && model.equals("gt-i9300");
    }

    public static boolean isJellyBeanMr1OrLater() {
        return sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isKitKatOrLater() {
        return sdkInt>=Build.VERSION_CODES.KITKAT;
    }

    /**
     * Matches either manufacturer substring.
     */
    public static boolean isCoolpad() {
        return manufacturer.contains("coolpad") || manufacturer.contains("yulong");
    }
}
