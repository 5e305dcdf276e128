/*
 * Listens to the final settle animator of BounceEffect. Both a normal end and a cancel finish the
 * effect, so the bounce chain stops here.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class BounceListener implements Animator.AnimatorListener {
    final BounceEffect owner;
    BounceListener(BounceEffect effect) {
        this.owner = effect;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clears the owner's animator before finishing. onAnimationCancel finishes without clearing
        // it.
        owner.animator = null;
        // onBounceFinished checks isRunning, so reaching it from both this end and a later notify
        // runs the teardown once.
        owner.onBounceFinished();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onBounceFinished();
    }
}
