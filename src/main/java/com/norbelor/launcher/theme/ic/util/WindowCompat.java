/*
 * Provides start and end gravity constants, and a call that lets an activity's content extend
 * behind a translucent status bar where the platform supports it.
 */
package com.norbelor.launcher.theme.ic.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class WindowCompat {

    /**
     * Before JELLY_BEAN_MR1 the relative START and END gravities fall back to LEFT and RIGHT.
     */
    public static final int startGravity = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? Gravity.LEFT : Gravity.START;
    public static final int endGravity = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? Gravity.RIGHT : Gravity.END;

    public static boolean setTranslucentStatusBar(Activity activity) {
        if (supportsTranslucentStatus()) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            );

            // Lay the content out behind the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // setStatusBarColor is reached by reflection and given an ARGB value of black at alpha
            // 0x33. Any failure is swallowed, and true is still returned.
            try {
                Method setStatusBarColor = Window.class.getDeclaredMethod("setStatusBarColor"
                        , new Class[]{Integer.TYPE});
                setStatusBarColor.setAccessible(true);
                setStatusBarColor.invoke(activity.getWindow(), 0x33000000);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * True from LOLLIPOP on, or on older versions when the DeviceInfo model check passes.
     */
    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || DeviceInfo.isMeizuMx3();
    }
}
