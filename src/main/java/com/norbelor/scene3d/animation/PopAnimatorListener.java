/*
 * The end callback hands over to PopEffect.startReturn, which tweens the offset from its current
 * value to zero over 200 ms. Cancel goes to finishAnimation, which clears the running flag,
 * restores full alpha and drops the tween.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * NineOldAndroids variant: the end starts the return leg, and a cancel finishes.
 */
class PopAnimatorListener implements Animator.AnimatorListener {
    final PopEffect owner;

    PopAnimatorListener(PopEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.startReturn();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.finishAnimation();
    }
}
