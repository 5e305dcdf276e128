// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.TransferLocalWallpaper
// (host program, not available here): a wallpaper image the host holds.
package com.norbelor.launcher.themes.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class TransferLocalWallpaper {
    final Context context;
    final Bitmap image;
    final Bitmap overview;

    public TransferLocalWallpaper(Context context, Bitmap image, Bitmap overview) {
        this.context = context;
        this.image = image;
        this.overview = overview;
    }

    /**
     * Makes the image the host's wallpaper and tells of the change as the system does once a
     * wallpaper is set (ACTION_WALLPAPER_CHANGED); called on a worker thread.
     */
    public boolean apply() {
        PluginTransfer.wallpaper = image;
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        return true;
    }

    /** A new bitmap each call: the caller owns it (the plug-in recycles it once drawn). */
    public Bitmap getOverview() {
        return overview == null ? null : overview.copy(Bitmap.Config.ARGB_8888, false);
    }
}
