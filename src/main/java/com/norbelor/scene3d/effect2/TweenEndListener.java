/*
 * Listens to a tween on a BounceEffect. A normal end clears the owner's animator before calling
 * startShow, so the next phase starts with no tween held; a cancel calls releaseResources instead.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.Animator;

class TweenEndListener implements Animator.AnimatorListener {
    final BounceEffect owner;

    TweenEndListener(BounceEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animator = null;
        owner.startShow();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.releaseResources();
    }

}
