/*
 * Reads the build product, model and manufacturer once at class load, lower-cased, and offers
 * checks against fixed device identifiers: product by substring, the others by exact match.
 */
package com.nio;

public class DeviceInfo {

	public static final int sdkInt = android.os.Build.VERSION.SDK_INT;

	private static final String product = android.os.Build.PRODUCT.toLowerCase();

	/** 返回手机型号 */
	private static final String model = android.os.Build.MODEL.toLowerCase();

	/** 返回硬件制造商 */
	private static final String manufacturer = android.os.Build.MANUFACTURER
			.toLowerCase();

	/** 返回device版本号 */
	private static final String display = android.os.Build.DISPLAY.toLowerCase();

	public static boolean isMeizuMx() {
		return product.contains("meizu_mx");
	}

	public static boolean isXl39h() {
		// model is already lower-cased, so this matches like equals.
		return model.equalsIgnoreCase("xl39h");
	}

	public static boolean isSamsungGtI9300() {
		return manufacturer.equals("samsung") && model.equals("gt-i9300");
	}
}
