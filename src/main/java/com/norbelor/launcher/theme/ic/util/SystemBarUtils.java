/*
 * Estimates the status bar and navigation bar heights in pixels, returning 0 where no bar applies
 * or a lookup fails.
 */
package com.norbelor.launcher.theme.ic.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SystemBarUtils {

    private static int statusBarHeightCache = -1;
    private static int navigationBarHeightCache = -1;
    private static int unusedBarCache = -1;

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Only an Activity has a window to inspect; other contexts and fullscreen activities get
        // 0.
        if (context instanceof Activity) {
            if (DisplayUtils.isFullscreen((Activity) context)) {
                height = 0;
            } else {
                try {
                    // Reads the top padding of the decor view's first child as the status bar
                    // height; any failure here is ignored.
                    ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                    View internalRootView = rootView.getChildAt(0);
                    height = internalRootView.getPaddingTop();
                } catch (Throwable e) {
                    // DO NOTHING
                }
                // A zero or failed reading falls back to 25dp, converted through DensityUtils.
                if (height <= 0) {
                    height = DensityUtils.dpToPx(context, 25);
                }
            }
        } else {
            height = 0;
        }
        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        // The whole lookup runs only when the DeviceInfo check passes and the qemu.hw.mainkeys
        // property is not "1"; otherwise the result stays 0.
        if (DeviceInfo.isNotMeizuMxSeries()) {
            try {
                String qemuKey = "qemu.hw.mainkeys";
                String qemuEmulator = "1";
                if (!qemuEmulator.equals(DeviceInfo.getSystemProperty(qemuKey))) {
                    // Platform resources are looked up by name. If one is missing its id is 0,
                    // getBoolean or getDimensionPixelSize throws, and the catch leaves the height
                    // at 0.
                    int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
                    boolean hasNavigationBar = context.getResources().getBoolean(id);
                    if (!hasNavigationBar) {
                        Log.e("Launcher.ResourceUtils", "There is no navigation bar.");
                    } else {
                        String key = "navigation_bar_height";
                        String defType = "dimen";
                        String defPackage = "android";
                        int resourceId = context.getResources().getIdentifier(key, defType, defPackage);
                        height = context.getResources().getDimensionPixelSize(resourceId);
                    }
                }
            } catch (Throwable e) {
                // DO NOTHING
            }
        }
        return height;
    }
}
