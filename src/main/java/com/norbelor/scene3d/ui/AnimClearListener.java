package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;

/**
 * Both onAnimationEnd and onAnimationCancel clear the owning workspace's fadeAnimator, so either
 * path leaves no stale reference.
 */
class AnimClearListener implements Animator.AnimatorListener {
    final HidePagesTask owner;

    AnimClearListener(HidePagesTask task) {
        this.owner = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.owner.fadeAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.owner.fadeAnimator = null;
    }
}
