/*
 * Draws an animated loading spinner: a light ring plus a colored arc whose head and tail chase
 * each other around it, with the whole arc also slowly rotating. Each draw reads the clock once
 * into now. That one value drives both the canvas rotation and the arc angles, which keeps them in
 * step within a frame. While running is true, each draw ends with invalidateSelf to request the
 * next frame. Alpha and color filters are accepted but have no effect.
 */
package com.norbelor.launcher.theme.ic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class LoadingDrawable extends Drawable {
    private final int size;

    public LoadingDrawable(Context context, int size) {
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Arc Color will be overridden
        paint.setColor(0xFF0000FF);
        // Integer arithmetic runs before the float store. For example, size 40 gives 80/5 = 16 px
        // radius and 1.6 px stroke, and size 41 also gives 16.
        radius = size * 2/5;
        strokeWidth = radius / 10;
        paint.setStrokeWidth(strokeWidth);
        // This assignment runs after the field initializer, so the margin is 1 degree, not 0.
        angleMargin = 1;
        accelerator = new AccelerateInterpolator(1.25f);
        decelerator = new DecelerateInterpolator(1.25f);
    }

    public LoadingDrawable(Context context) {
        // The default size is 40 dp in pixels; at density 2 that is 80 px, giving a radius of 32.
        this(context, (int) (40 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void draw(Canvas canvas) {
        now = System.currentTimeMillis();
        // A startTime of -1 marks that no frame has been drawn yet. The first draw sets animation
        // time zero, so the spinner starts from its initial pose whenever it first appears.
        if (startTime < 0) {
            startTime = now;
        }

        final Rect bounds = getBounds();
        final float centerX = bounds.exactCenterX();
        final float centerY = bounds.exactCenterY();
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The paint's style is STROKE, so this draws a ring outline, not a filled disc.
        paint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        canvas.save();
        // Rotation pivots on arcRect's center, which is the bounds center, so the ring does not
        // wobble.
        canvas.rotate(computeRotation(), arcRect.centerX(), arcRect.centerY());

        paint.setColor(arcColor);
        updateArcAngles();
        // arcPoint holds two angles: x is the head and y is the tail. The -90 moves angle 0 to the
        // top of the circle, and the sweep is tail minus head.
        canvas.drawArc(arcRect, arcPoint.x - 90, arcPoint.y - arcPoint.x, false, paint);

        canvas.restore();

        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    private void updateArcAngles() {
        // Each cycle lasts 1250 ms. The head covers 0 to 360 degrees over the first 1000 ms, and
        // the tail does the same from 250 ms to 1250 ms. For example, at time 500 the head's
        // progress is 0.5, giving 180 degrees and x = 181. The tail's progress is 0.25, which
        // interpolates to about 0.088, giving about 31.8 degrees and y = 30.
        final float time = (now - startTime) % (250 * 5f);
        final float progress1 = Math.min(time / (250 * 4), 1f);
        final float animatedProgress1 = interpolate(progress1);
        final float angle1 = 360 * animatedProgress1;
        arcPoint.x = (int) angle1 + angleMargin;

        // Clamped at 0, so during the first 250 ms of a cycle the tail stays at the start while
        // the head pulls away.
        final float progress2 = Math.max((time - 250) / (250 * 4), 0);
        final float animatedProgress2 = interpolate(progress2);
        final float angle2 = 360 * animatedProgress2;
        arcPoint.y = (int) angle2 - angleMargin;
    }

    private int computeRotation() {
        final int rotationDuration = 250 * 10;
        // One full turn takes 2500 ms; for example, 625 ms into a turn gives 90 degrees.
        return (int) ((now - startTime) % (float) rotationDuration / rotationDuration * 360);
    }

    private float interpolate(float progress) {
        // Splits progress into an accelerating first half mapped to 0..0.5 and a decelerating
        // second half mapped to 0.5..1. The two halves meet at 0.5, so the angle never jumps.
        if (progress <= 0.5) {
            return accelerator.getInterpolation(progress * 2) / 2;
        } else {
            return 0.5f + decelerator.getInterpolation(progress * 2 - 1) / 2;
        }
    }

    private float radius;
    private RectF arcRect = new RectF();
    private Interpolator accelerator;
    private Interpolator decelerator;
    private Point arcPoint = new Point();
    /**
     * -1 is the sentinel meaning "not started"; draw replaces it on the first frame.
     */
    private long startTime = -1;
    private long now;
    private Paint paint;
    private float strokeWidth;
    private int backgroundColor = 0xFFEFEFEF;
    private int arcColor = 0xFF00AEFF;
    private int angleMargin = 0;
    private boolean running = true;
}
