/*
 * Drives the owner's tiltAngle in a V over a fraction from 0 to 1: from startAngle to -0.2 by the
 * half, then back to startAngle by the end. With startAngle 0, both 0.25 and 0.75 give -0.1.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class BounceTiltUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BounceEffect owner;
    final float startAngle;
    BounceTiltUpdater(BounceEffect effect, float startAngle) {
        owner = effect;
        this.startAngle = startAngle;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()){
            final float l = (Float) animator.getAnimatedValue();
            if (l < 0.5f) {
                owner.tiltAngle = startAngle + (((-0.2f - startAngle) * 2f) * l);
            } else {
                owner.tiltAngle = -0.2f + ((((startAngle - -0.2f) * 2f)) * (l - 0.5f));
            }
        }
    }
}
