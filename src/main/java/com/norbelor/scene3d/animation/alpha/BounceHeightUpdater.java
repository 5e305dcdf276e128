/*
 * Copies the animated height into the owner's offsetY each frame, from 0 to 560 in the first
 * phase; frames after the effect stops are ignored.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.ValueAnimator;

class BounceHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BounceEffect owner;

    BounceHeightUpdater(BounceEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()){
            owner.offsetY = (Float) animator.getAnimatedValue();
        }
    }
}
