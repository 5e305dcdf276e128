/*
 * Ends the lift phase of BounceEffect. On a normal end it clears the owner's animator and starts
 * the 300 ms settle to startY minus 20 (560 gives 540). A cancel finishes the effect instead.
 */
package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class BounceEndListener implements Animator.AnimatorListener {
    final BounceEffect owner;
    final float startY;

    BounceEndListener(BounceEffect effect, float startY) {
        owner = effect;
        this.startY = startY;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.animator = null;
        owner.animateTo(300, this.startY - 20f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onBounceFinished();
    }
}
