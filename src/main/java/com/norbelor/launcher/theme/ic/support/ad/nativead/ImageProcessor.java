package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.graphics.Bitmap;

/**
 * Changes a downloaded ad image before it is shown; icon tells the icon from the cover.
 */
public interface ImageProcessor {
    Bitmap process(Bitmap bitmap, boolean icon);
}
