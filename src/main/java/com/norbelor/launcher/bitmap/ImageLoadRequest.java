package com.norbelor.launcher.bitmap;

import android.view.View;

/**
 * Loads the image of a URL for a view; callerTag tells whether the view still wants it when the
 * result arrives.
 */
public class ImageLoadRequest extends BitmapRequest {
    public final View target;
    public final Object callerTag;
    private final String url;

    public ImageLoadRequest(View target, Object callerTag, String url) {
        this.target = target;
        this.callerTag = callerTag;
        this.url = url;
    }

    @Override
    public String getKey() {
        return url;
    }

    @Override
    public void onLoaded() {
        onComplete();
    }

    /**
     * Runs on the loader thread after a successful load.
     */
    public void onComplete() {
    }
}
