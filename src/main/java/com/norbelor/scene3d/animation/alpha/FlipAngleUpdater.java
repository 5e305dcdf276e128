/*
 * Sets the owner's angle from a fraction of 0 to 1. It runs from 0 to 90 over the first half, then
 * jumps to 270 and rises to 360, so angles between 90 and 270 are never used. A fraction of 0.25
 * gives 45 and 0.75 gives 315.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class FlipAngleUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FlipEffect owner;
    FlipAngleUpdater(FlipEffect effect){
        owner = effect;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (!owner.isRunning()) {
            return;
        }
        float t = (Float) animator.getAnimatedValue();
        if (t < 0.5f) {
            owner.angle = 180f * t;
        } else {
            owner.angle = 270f + 180f * (t - 0.5f);
        }
    }
}
