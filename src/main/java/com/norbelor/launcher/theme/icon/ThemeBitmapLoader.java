/*
 * Blurs a bitmap into the activity's background field, then posts PreviewBackgroundUpdater to the
 * UI thread.
 */
package com.norbelor.launcher.theme.icon;

import android.graphics.Bitmap;

import com.norbelor.launcher.theme.ic.blur.BitmapBlur;

class ThemeBitmapLoader implements Runnable {
    final ThemesActivity activity;
    final Bitmap bitmap;

    ThemeBitmapLoader(ThemesActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A blur failure is swallowed and leaves background unchanged, but the loading flag is
        // still cleared and the update is still posted.
        try {
            System.currentTimeMillis();
            activity.background = BitmapBlur.blurBitmap(bitmap, false);
        } catch (Throwable t) {
        }
        activity.backgroundLoading = false;
        activity.runOnUiThread(new PreviewBackgroundUpdater(this));
    }
}
