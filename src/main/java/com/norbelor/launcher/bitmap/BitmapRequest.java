package com.norbelor.launcher.bitmap;

import android.graphics.Bitmap;

import com.norbelor.launcher.theme.icon.FileNameUtils;

import java.lang.ref.SoftReference;

/**
 * One bitmap to load by key (its URL). The defaults: no memory cache, the loader's cache folder
 * with a file named after the key, no size limit, the file decoded as it is, two attempts.
 */
public abstract class BitmapRequest {
    public Bitmap bitmap;

    public abstract String getKey();

    /**
     * Called by the loader once bitmap holds a usable result.
     */
    public void onLoaded() {
    }

    public SoftReference<Bitmap> getMemoryCache() {
        return null;
    }

    public SoftReference<Bitmap> getFallbackCache() {
        return null;
    }

    /**
     * The largest side in pixels; 0 means no limit.
     */
    public int getMaxSize() {
        return 0;
    }

    public int getRetryCount() {
        return 2;
    }

    /**
     * Null or empty uses the loader's folder.
     */
    public String getCacheDir() {
        return null;
    }

    public String getFileName() {
        return FileNameUtils.toFileName(getKey());
    }

    public boolean isScaled() {
        return false;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public boolean getCropMode() {
        return false;
    }

    /**
     * Below 0 only getMaxSize limits the decode.
     */
    public int getQuality() {
        return -1;
    }
}
