/*
 * Copies the settle animator's value into the owner's offsetY each frame while the effect runs,
 * for example 510 rising to 540; later frames are ignored.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class BounceOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BounceEffect owner;

    BounceOffsetUpdater(BounceEffect effect) {
        this.owner = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()){
            owner.offsetY = (Float) animator.getAnimatedValue();
        }
    }
}
