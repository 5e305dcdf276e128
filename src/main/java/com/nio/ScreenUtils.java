/*
 * Measures the display's pixel size once, preferring the real or raw size that Display methods
 * called through ReflectUtils report, and caches it in static fields. measureDisplay falls back to
 * getWidth and getHeight and stores the short and long sides; getRealScreenHeight then picks one
 * by orientation.
 */
package com.nio;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;

	private static int shortSide = -1;
	private static int longSide = -1;
	private static int cachedDensity = -1;
	private static int realHeight = -1;

	/**
	 * The real display height in the orientation at the first call: the long side in portrait,
	 * the short side in landscape. Computed once and cached, so later orientation changes don't
	 * update it.
	 */
	public static int getRealScreenHeight(Context ctx) {
		if (realHeight < 0) {
			if (shortSide < 0 || longSide < 0) {
				measureDisplay(ctx);
			}
			realHeight = isPortrait(ctx) ? longSide : shortSide;
		}
		return realHeight;
	}

	private static Display display = null;

	private static void measureDisplay(Context ctx) {
		int w = -1;
		int h = -1;
		if (display == null) {
			display = getDisplay(ctx);
		}

		try {
			// API 13 uses getRealWidth and getRealHeight, above 16 getRealMetrics, and 14 to 16
			// getRawWidth and getRawHeight; below 13 no branch runs and both stay -1.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
				w = (Integer) ReflectUtils.invokeMethod(display, "getRealWidth",
						null, null);
				h = (Integer) ReflectUtils.invokeMethod(display, "getRealHeight",
						null, null);
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				DisplayMetrics metrics = new DisplayMetrics();
				ReflectUtils.invokeMethod(display, "getRealMetrics",
						new Class[] { DisplayMetrics.class },
						new Object[] { metrics });
				w = metrics.widthPixels;
				h = metrics.heightPixels;
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				w = (Integer) ReflectUtils.invokeMethod(display, "getRawWidth",
						null, null);
				h = (Integer) ReflectUtils.invokeMethod(display, "getRawHeight",
						null, null);
			}
		} catch (Exception e) {
			// Only h is reset, so a width read before the failure is kept.
			h = -1;
		}
		// Values of zero or less fall back to the Display getters.
		if (w <= 0) {// 上方都失败时候使用
			w = display.getWidth();
		}
		if (h <= 0) {// 上方都失败时候使用
			h = display.getHeight();
		}

		// Storing sides rather than width and height makes the result independent of orientation:
		// 1920x1080 and 1080x1920 both give 1080 and 1920.
		shortSide = Math.min(w, h);
		longSide = Math.max(w, h);
	}

	public static Display getDisplay(Context ctx) {
		if (display == null) {
			WindowManager windowManager = (WindowManager) ctx
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			display = windowManager.getDefaultDisplay();
		}
		return display;
	}

	private static boolean isPortrait(Context ctx) {
		Resources resources = ctx.getResources();
		Configuration config = resources.getConfiguration();
		return isPortrait(config);
	}

	private static boolean isPortrait(Configuration config) {
		// A null configuration, or any orientation other than landscape, counts as portrait.
		return config == null || config.orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	private static int cachedExtraA = -1;

	private static int cachedExtraB = -1;
}
