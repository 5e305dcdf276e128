/*
 * Shows a finished image load on the thread that owns this Handler. A message whose what is 1
 * carries an ImageLoadRequest, and its bitmap goes to the request's target ImageView only if
 * BitmapUtils says the bitmap is usable. Other message codes are ignored.
 */
package com.norbelor.launcher.theme.ic.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norbelor.launcher.bitmap.ImageLoadRequest;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;

class ImageHandler extends Handler {
    final AdViewInTheme adView;

    ImageHandler(AdViewInTheme adView) {
        this.adView = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                final ImageLoadRequest request = (ImageLoadRequest) msg.obj;
                if (BitmapUtils.isUsable(request.bitmap)) {
                    // The target is cast without a check, so a request with a non-ImageView target
                    // fails here.
                    final ImageView imageView = (ImageView) request.target;
                    imageView.setImageBitmap(request.bitmap);
                }
                break;
        }
    }
}
