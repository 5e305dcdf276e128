// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.TransferTheme
// (host program, not available here): a theme the host knows (built in or downloaded).
package com.norbelor.launcher.themes.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

public class TransferTheme {
    final Context context;
    final String packageName;
    final Bitmap overview;

    public TransferTheme(Context context, String packageName, Bitmap overview) {
        this.context = context;
        this.packageName = packageName;
        this.overview = overview;
    }

    public boolean isInUsing() {
        return packageName.equals(PluginTransfer.currentTheme);
    }

    /** A new bitmap each call: the caller owns it (the plug-in recycles it once drawn). */
    public Bitmap getOverview() {
        return overview == null ? null : overview.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Makes this theme the host's current one and answers on the handler: 100 applied, 101 failed
     * (the theme's package is not installed).
     */
    public void apply(Handler handler, boolean applyWallpaper, boolean applyFont) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            PluginTransfer.currentTheme = packageName;
        }
        handler.sendEmptyMessage(installed ? 100 : 101);
    }
}
