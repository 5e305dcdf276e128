/*
 * Slide phase update. While the effect runs, it interpolates the angle linearly from the start
 * value to the end value and raises alpha from 0.1 to 1.0.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.ValueAnimator;

final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final private PageFlipEffect owner;
    final float startValue;
    final float endValue;

    SlideUpdateListener(PageFlipEffect effect, float start, float end) {
        owner = effect;
        startValue = start;
        endValue = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()) {
            float value = ((Float) animator.getAnimatedValue()).floatValue();
            // For example, going from -54 to 5.4 with a value of 0.5 gives -54 + 59.4 * 0.5 =
            // -24.3 degrees and an alpha of 0.55.
            owner.angle = ((endValue - startValue) * value + startValue);
            owner.alpha = 0.1f + value * 0.9f;
        }
    }
}
