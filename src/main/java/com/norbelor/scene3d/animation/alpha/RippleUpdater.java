/*
 * Copies the animator's eased fraction, from 0 to 1, into the owner's angle each frame while the
 * effect runs; later frames are ignored.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class RippleUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RippleEffect owner;
    RippleUpdater(RippleEffect effect){
        owner = effect;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (!owner.isRunning()) {
            return;
        }
        owner.angle = (Float) animator.getAnimatedValue();
    }
}
