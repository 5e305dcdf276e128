/*
 * Listens to the second turn of FlipEffect, the last in its chain. Both a normal end and a cancel
 * finish the effect, and the running check in onFlipFinished keeps the teardown to a single pass.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class FlipEndListener implements Animator.AnimatorListener {
    final FlipEffect owner;

    FlipEndListener(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Clears the owner's animator before finishing. onAnimationCancel finishes without clearing it.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        owner.animator = null;
        owner.onFlipFinished();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onFlipFinished();
    }
}
