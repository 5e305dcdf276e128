package com.norbelor.launcher.theme.ic.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round-ended bar in one colour. Made with a minimum level it is a progress layer and fills its
 * bounds as far as its level (0 to 10000) reaches, never less than that minimum; made without one it
 * is the full track.
 */
class ProgressBarDrawable extends Drawable {
    static final int MAX_PROGRESS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean byLevel;
    private final int minLevel;
    private final RectF rect = new RectF();

    ProgressBarDrawable(Context context, int color) {
        paint.setColor(color);
        byLevel = false;
        minLevel = 0;
    }

    ProgressBarDrawable(Context context, int color, int minLevel) {
        paint.setColor(color);
        byLevel = true;
        this.minLevel = minLevel;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float fraction = byLevel ? Math.max(getLevel(), minLevel) / 10000f : 1f;
        if (fraction <= 0) {
            return;
        }
        rect.set(bounds.left, bounds.top, bounds.left + bounds.width() * fraction, bounds.bottom);
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
