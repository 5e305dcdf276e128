/*
 * Writes the 3D theme's settings into the launcher's named shared preferences. The theme is
 * enabled, font support is off, and wallpaper support and looping screens are on, with the
 * no-support messages and the package version code. The commit runs synchronously on the calling
 * thread before the debug log line.
 */
package com.norbelor.scene3d;

import android.content.Context;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.utils.log.Logger;

class SaveThemePrefsRunnable implements Runnable {
    final Launcher launcher;
    
    SaveThemePrefsRunnable(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
            Context context = GlMatrixManager.appContext;
            boolean isSupportFont = false;
            // Both messages are looked up by resource name through the app context and stored as
            // resolved text, not as ids.
            String fontMsg = context.getString(ResourceIds.getStringId(context,
                    "theme3d_applying_font_no_support_msg"));
            boolean isSupportWallpaper = true;
            String wallpaperMsg = context.getString(ResourceIds.getStringId(context, "theme3d_applying_wallpaper_no_support_msg"));
            // A missing packageInfo stores version code 0.
            GlMatrixManager.activity.getSharedPreferences(launcher.themePrefName, Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putBoolean("enable_3d_theme_pref", true)
                    .putBoolean("is_support_font", isSupportFont)
                    .putBoolean("is_support_wallpaper", isSupportWallpaper)
                    .putString("applying_font_no_support_msg", fontMsg)
                    .putString("applying_wallpaper_no_support_msg", wallpaperMsg)
                    .putInt("version_code",launcher.packageInfo==null?0:launcher.packageInfo.versionCode)
                    .putBoolean("enable_loop_screen", true)
                    .commit();
        if (Logger.isEnabled()) 
            Logger.debug("enablePrfInfo.write pref succ!");
    }
}
