/*
 * Draws each GridGallery child through its own matrix, which shrinks it and pulls it sideways by
 * an amount that depends on its distance from the left edge. The result is that neighbouring items
 * peek in beside the current one. The pull distance, scrollOffset, is computed lazily from the
 * first IndexOverviewItem whose image has been measured. Until then, children are drawn unchanged.
 */
package com.norbelor.launcher.theme.ic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norbelor.launcher.theme.ic.ui.IndexOverviewItem;

/**
 * Shrinks and shifts off-center children so that neighbouring pages show beside the current one.
 */
public class CoverFlowGallery extends GridGallery {
    private Matrix transform = new Matrix();
    private float scrollOffset;

    public CoverFlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverFlowGallery(Context context) {
        super(context);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean done = false;
        if (scrollOffset == 0 && child instanceof IndexOverviewItem) {
            ImageView imageView = ((IndexOverviewItem)child).getImage();
            int width = imageView.getMeasuredWidth();
            if (width != 0) {
                Context context = getContext().getApplicationContext();
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Uses the default display's width, not this view's width. For example, a display
                // 1080 px wide with an image 720 px wide gives (360) * 3/4 = 270 px. Once nonzero,
                // the value is never recomputed.
                scrollOffset = (display.getWidth() - width) * 3f / 4;
            }
        }

        if (scrollOffset != 0) {
            final int l = child.getLeft();
            final int w = child.getWidth();
            final int h = child.getHeight();

            // The left edge in units of child width: 0 for the child at the left edge, 1 for one
            // page right, -1 for one page left.
            final float delta = l * 1f / w;

            transform.reset();
            // Scaling pivots on the vertical center. Children to the left pivot on their right
            // edge, by shifting a width first and back afterwards; the rest pivot on their left
            // edge. In both cases the edge facing the current item stays put.
            transform.postTranslate(-l, -h / 2);
            if (delta < 0) {
                transform.postTranslate(-w, 0);
            }

            // Gives 1.0 at delta 0 and 0.94 at one page away, and keeps shrinking further out;
            // delta 0.5 gives 0.97.
            float scale = 0.94f + (1 - Math.abs(delta)) * 0.06f;

            transform.postScale(scale, scale);

            if (delta < 0) {
                transform.postTranslate(w, 0);
            }
            transform.postTranslate(l, h / 2);

            // Moves each child toward the left edge by delta pages' worth of offset. A child at
            // delta 1 moves left by scrollOffset, and one at -1 moves right.
            transform.postTranslate(-delta * scrollOffset, 0);

            canvas.save();
            canvas.concat(transform);
            done = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        } else {
            done = super.drawChild(canvas, child, drawingTime);
        }
        return done;
    }
}
