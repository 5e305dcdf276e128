package com.norbelor.launcher.bitmap;

/**
 * Told by BitmapLoader, on its looper thread, how each request ended.
 */
public interface LoadCallback {
    void onLoaded(BitmapRequest request);

    void onFailed(BitmapRequest request);
}
