package com.norbelor.launcher.theme.ic.splash;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norbelor.launcher.bitmap.ImageLoadRequest;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;

/**
 * Handler bound to the looper of the thread that creates it. For message 1 it takes the
 * ImageLoadRequest from msg.obj and puts its bitmap on the target, which it casts to ImageView,
 * but only when BitmapUtils.isUsable accepts the bitmap. It ignores other codes. SplashView also
 * posts runnables through it.
 */
class ImageHandler extends Handler {
	final SplashView owner;
	ImageHandler(SplashView owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: {
                ImageLoadRequest request = (ImageLoadRequest) msg.obj;
                if(BitmapUtils.isUsable(request.bitmap)) {
                	((ImageView) request.target).setImageBitmap(request.bitmap);
                }
                break;
            }
            default:
                break;
        }
	}
}
