/*
 * Image view whose aspect ratio comes either from the loaded image or from a default. getRatio,
 * which RatioImageView overrides, returns the image's height divided by its width when that ratio
 * was requested and is known, and otherwise returns the default. Every way of setting an image
 * resets or recomputes the image ratio.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norbelor.launcher.theme.ic.view.RatioImageView;

public class CoverImageView extends RatioImageView {
  private float defaultRatio = 0.64746094f;
  /**
   * -1 marks no image ratio; any value of zero or less falls back to defaultRatio.
   */
  private float imageRatio = -1f;

  public CoverImageView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public void setOriginRatio(float ratio) {
    // Non-positive ratios are ignored and the previous default is kept.
    if (ratio > 0) defaultRatio = ratio;
  }

  @Override
  public float getRatio() {
    return imageRatio > 0 ? imageRatio : defaultRatio;
  }

  public void setImageBitmap(Bitmap bitmap, boolean useImageRatio) {
    setImageBitmap(bitmap);
    if (bitmap != null && useImageRatio) {
      // Height over width: a 400×300 bitmap gives 300/400 = 0.75.
      imageRatio = (float) bitmap.getHeight() / bitmap.getWidth();
    } else {
      imageRatio = -1f;
    }
  }

  public void setImageDrawable(Drawable drawable, boolean useImageRatio) {
    super.setImageDrawable(drawable);
    if (drawable != null && useImageRatio) {
      if (drawable.getIntrinsicHeight() > 0) {
        imageRatio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
      } else {
        // Drawables without an intrinsic size use their current bounds instead.
        imageRatio = (float) drawable.getBounds().height() / drawable.getBounds().width();
      }
    } else {
      imageRatio = -1f;
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // A plain image set always drops any ratio taken from an earlier image.
    imageRatio = -1;
  }
}
