/*
 * Maps each frame of WobbleWidget's 0-to-1 animator onto its rotation and tilt, but only while the
 * widget is running.
 */
package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.ValueAnimator;

class WobbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WobbleWidget widget;

    WobbleUpdateListener(final WobbleWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (widget.isRunning()) {
            final float fraction = (float) valueAnimator.getAnimatedValue();
            // First half: rotation climbs from 0 to 90 and tilt falls from 0 to -0.3, so 0.25
            // gives 45 and -0.15; second half: tilt returns from -0.3 to 0 and rotation climbs
            // from 270 to 360, so 0.75 gives -0.15 and 315.
            if (fraction < 0.5f) {
                final float f = fraction * 2.0f;
                widget.rotation = 90.0f * f;
                widget.tilt = 0.3f * -f;
            } else {
                widget.tilt = -0.3f * (1 - fraction) * 2.0f;
                final float f2 = (fraction - 0.5f) * 2.0f;
                if (widget.flipped) {
                    widget.rotation = 270.0f + 90.0f * f2;
                } else {
                    widget.rotation = 270.0f + 90.0f * f2;
                }
            }
        }
    }
}
