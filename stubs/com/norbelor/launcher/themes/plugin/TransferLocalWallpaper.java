// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.TransferLocalWallpaper
// (host program, not available here): a wallpaper image the host holds.
package com.norbelor.launcher.themes.plugin;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class TransferLocalWallpaper {
    final Context context;
    final Bitmap image;
    final Bitmap overview;

    public TransferLocalWallpaper(Context context, Bitmap image, Bitmap overview) {
        this.context = context;
        this.image = image;
        this.overview = overview;
    }

    /** Sets the image as the system wallpaper; called on a worker thread. */
    public boolean apply() {
        try {
            WallpaperManager.getInstance(context).setBitmap(image);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public Bitmap getOverview() {
        return overview;
    }
}
