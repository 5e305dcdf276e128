package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Applies progress values to the slide effect while its animator runs.
 */
class ScaleLerpUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SlideEffect host;
    final float startValue;
    final float endValue;

    ScaleLerpUpdater(SlideEffect widget, float start, float end) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Values that arrive after the host stops being active are dropped, so progress keeps its
        // last value.
        if (host.isRunning()) {
            // Map normalized progress (0-1) to target range
            final float normalizedProgress = (Float) animation.getAnimatedValue();
            // Example: start 0, end 10, value 0.3 gives progress 3.
            host.progress = startValue + normalizedProgress * (endValue - startValue);
        }
    }
}
