package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Applies progress values to the zoom flip widget while its animator runs.
 */
class ZoomLerpUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ZoomFlipWidget host;
    final float startValue;
    final float endValue;

    ZoomLerpUpdater(ZoomFlipWidget widget, float start, float end) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Values that arrive after the widget stops running are ignored.
        if (host.isRunning()) {
            final float normalizedProgress = (Float) animation.getAnimatedValue();
            // Map normalized progress (0-1) to target angle range
            host.angle = startValue + normalizedProgress * (endValue - startValue);
        }
    }
}
