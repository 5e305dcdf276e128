/*
 * Sets the owner's angle for the first turn. It runs from 0 to -90 over the first half, then jumps
 * to -270 and falls to -360, so 0.25 gives -45 and 0.75 gives -315.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class FlipReverseUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FlipEffect owner;
    FlipReverseUpdater(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (!owner.isRunning()) {
            return;
        }
        float t = (Float) animator.getAnimatedValue();
        if (t < 0.5f){
            owner.angle = -180f * t;
        } else {
            owner.angle = -270f - 180f * (t - 0.5f);
        }
    }
}
