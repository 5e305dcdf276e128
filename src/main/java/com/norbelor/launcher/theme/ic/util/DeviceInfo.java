/*
 * Answers device-model questions from Build fields that are read once at class load and
 * lowercased, so every check compares against lowercase literals. isMeizuMxSeries accepts products
 * starting with meizu_mx, or the mx5 product from that manufacturer. getSystemProperty reads
 * android.os.SystemProperties through reflection and returns null when the class or method cannot
 * be reached.
 */
package com.norbelor.launcher.theme.ic.util;

import android.os.Build;

/**
 * 判断各种型号机型的util
 */
public class DeviceInfo {

	/**
	 * Public copy of the SDK level that isKitKatOrLater compares against.
	 */
	public static final int sdkInt = Build.VERSION.SDK_INT;

	private static final String product = Build.PRODUCT.toLowerCase();

	private static final String model = Build.MODEL.toLowerCase();

	private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

	private static final String display = Build.DISPLAY.toLowerCase();

    public static boolean isMeizu() {
        return manufacturer.equals("meizu");
    }

    public static boolean isMeizuMx3() {
        return product.contains("meizu_mx3");
    }

    public static boolean isMeizuMx5() {
        return isMeizu() && product.equals("mx5");
    }

    public static boolean isMeizuMxSeries() {
        return product.startsWith("meizu_mx") || isMeizuMx5();
    }

    public static String getSystemProperty(String key) {
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
        }
        return value;
    }

    public static boolean isNotMeizuMxSeries() {
        return !isMeizuMxSeries();
    }

    public static boolean isKitKatOrLater() {
        return sdkInt >= Build.VERSION_CODES.KITKAT;
    }
}
