/*
 * Listens to the ripple animator. Both a normal end and a cancel finish the effect through
 * onWaveFinished, whose running check keeps the teardown to a single pass.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class RippleListener implements Animator.AnimatorListener {
    final RippleEffect owner;

    RippleListener(RippleEffect effect) {
        owner = effect;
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
        owner.onWaveFinished();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onWaveFinished();
    }
}
