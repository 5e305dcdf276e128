package com.norbelor.launcher.theme.ic.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norbelor.launcher.bitmap.ImageLoadRequest;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;

/**
 * Applies loaded bitmaps to their target views on the thread of the looper this handler is bound
 * to.
 */
class ImageHandler extends Handler {
    final AdViewInTheme theme;

    ImageHandler(AdViewInTheme theme) {
        this.theme = theme;
    }

    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
            // Message 1 carries an ImageLoadRequest whose target must be an ImageView, or the cast
            // throws.
            case 1:
                final ImageLoadRequest packet = (ImageLoadRequest) msg.obj;
                // An unusable bitmap is dropped and the view keeps its current image.
                if (BitmapUtils.isUsable(packet.bitmap)) {
                    final ImageView imageView = (ImageView) packet.target;
                    imageView.setImageBitmap(packet.bitmap);
                }
                break;
        }
    }
}
