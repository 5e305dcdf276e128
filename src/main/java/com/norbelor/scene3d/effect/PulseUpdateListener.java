/*
 * Copies each frame of PulseWidget's 0-to-1 animator into widget.progress while the widget is
 * running, so frames after it stops leave progress unchanged.
 */
package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.ValueAnimator;

class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PulseWidget widget;

    PulseUpdateListener(final PulseWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (widget.isRunning()) {
            final float progress = (float) valueAnimator.getAnimatedValue();
            widget.progress = progress;
        }
    }
}
