package com.norbelor.launcher.widget.clockweather.glview;

import android.os.SystemClock;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.RectShape;

/**
 * One of View5's small HUD bars: a plain coloured bar. In mode 1 its length pulses with the given
 * speed while its right edge, which the bars share, stays put; mode 0 keeps the laid-out length.
 */
class BarSprite extends RectShape {
    final GLIntegrateCurrentWeatherView5 view;
    private int mode;
    private float speed;
    private float barLeft, barTop, barWidth, barHeight;

    BarSprite(GLIntegrateCurrentWeatherView5 view, FboViewGroup parent) {
        super(parent);
        this.view = view;
        setCanTouch(false);
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void layout(float x, float y, float w, float h) {
        barLeft = x;
        barTop = y;
        barWidth = w;
        barHeight = h;
        super.layout(x, y, w, h);
    }

    @Override
    public void drawSelf() {
        if (view.getAlpha() == 0) {
            return;
        }
        if (mode == 1 && barWidth > 0) {
            // The length swings between 40% and 100%; speed is in radians per second.
            float seconds = SystemClock.uptimeMillis() / 1000f;
            float factor = 0.7f + 0.3f * (float) Math.sin(seconds * speed);
            float width = barWidth * factor;
            super.layout(barLeft + barWidth - width, barTop, width, barHeight);
        }
        super.drawSelf();
    }
}
