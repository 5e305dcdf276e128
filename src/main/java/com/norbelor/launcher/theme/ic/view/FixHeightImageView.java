/*
 * An ImageView that scales its bitmap to exactly the view height and centers it horizontally,
 * cropping or padding the sides as the aspect ratio requires. The matrix depends on the view's
 * current size, so it is rebuilt both when a bitmap is set and after every layout.
 */
package com.norbelor.launcher.theme.ic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixHeightImageView extends ImageView {

    protected Matrix matrix;
    protected Bitmap bitmap;

    public FixHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        bitmap = null;
        // The MATRIX scale type is required for setImageMatrix to affect drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public FixHeightImageView(Context context) {
        super(context);
        matrix = new Matrix();
        bitmap = null;
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        // Before the first layout, the height is 0, so the scale is 0. The onLayout recomputation
        // corrects this once the view has a size.
        if (this.bitmap != null)
            setImageMatrix(computeImageMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null)
            setImageMatrix(computeImageMatrix());
    }

    /**
     * Scales the bitmap to the view height and centers it horizontally.
     */
    public Matrix computeImageMatrix() {
        // Returns null only when no bitmap is set, which is why both callers check for null first.
        // The same Matrix instance is reused and returned on each call.
        if (bitmap == null) return null;
        matrix.reset();
        final float width = getWidth();
        final float height = getHeight();
        final float bw = bitmap.getWidth();
        // For example, a 300x200 view and a 100x50 bitmap give scale 4 and a scaled width of 400,
        // so the horizontal shift is (300-400)/2 = -50.
        final float scale = height / bitmap.getHeight();

        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bw * scale) / 2, 0);
        return matrix;
    }

}
