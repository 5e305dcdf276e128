/*
 * Maps a fraction from 0 to 1 onto the owner's offsetY between startValue and endValue, while
 * easing wobble from 20 down to 0. At 0.5, with 560 and 510, it gives offsetY 535 and wobble 10.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class BounceLerpUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BounceEffect owner;
    final float startValue;
    final float endValue;

    BounceLerpUpdater(BounceEffect effect, float startValue, float endValue) {
        owner = effect;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()){
            final float l = (Float) animator.getAnimatedValue();
            owner.offsetY = startValue + (endValue - startValue) * l;
            owner.wobble = 20f * (1f - l);
        }
    }
}
