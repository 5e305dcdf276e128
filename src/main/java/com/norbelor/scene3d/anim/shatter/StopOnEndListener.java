/*
 * Calls SplashOverlay.beginFinish when the animator it is attached to ends; the start, repeat and
 * cancel callbacks do nothing.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

class StopOnEndListener implements Animator.AnimatorListener {
    final SplashOverlay owner;

    StopOnEndListener(SplashOverlay owner) {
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
        owner.beginFinish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
