/*
 * Reads sizes and density from the default display and tests whether an activity window is
 * fullscreen. Every lookup goes through getDefaultDisplay, which keeps the first Display it
 * obtains in a static field, so later calls reuse it whatever context they pass.
 */
package com.norbelor.launcher.theme.ic.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static int cachedShortSide = -1;
    private static int cachedLongSide = -1;
    private static int cachedWidth = -1;
    private static int cachedDensityDpi = -1;
    private static int cachedDisplayWidth = -1;
    private static int cachedDisplayHeight = -1;
    private static Display defaultDisplay = null;
    private static int cachedRotation = -1;
    private static int cachedOrientation = -1;

    /**
     * Returns the smaller of the current width and height, e.g. 1080 for a 1080x1920 display in
     * either orientation.
     */
    public static int getShortSide(Context context) {
        Display display = getDefaultDisplay(context);
        return display.getWidth() < display.getHeight() ? display.getWidth() : display.getHeight();
    }

    public static int getLongSide(Context context) {
        Display display = getDefaultDisplay(context);
        return display.getWidth() < display.getHeight() ? display.getHeight() : display.getWidth();
    }

    /**
     * The first width read is stored in cachedShortSide and returned from then on, even if the
     * display later rotates.
     */
    public static int getCachedWidth(Context context) {
        if (cachedShortSide < 0) {
            cachedShortSide = getDefaultDisplay(context).getWidth();
        }
        return cachedShortSide;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDefaultDisplay(context).getMetrics(dm);
        return dm.densityDpi;
    }

    public static Display getDefaultDisplay(Context context) {
        if (defaultDisplay == null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            defaultDisplay = wm.getDefaultDisplay();
        }
        return defaultDisplay;
    }

    /**
     * True when the window's layout flags contain FLAG_FULLSCREEN.
     */
    public static boolean isFullscreen(Activity activity) {
        int flag = activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return flag != 0;
    }
}
