package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that either animates the slide effect back or ends it.
 */
class HostReverseListener implements Animator.AnimatorListener {
    final SlideEffect host;

    HostReverseListener(SlideEffect widget) {
        this.host = widget;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Progress is compared exactly with 0: any nonzero value, however small, starts animateRecover
     * instead of ending the slide.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // If not back to start, reverse animate; otherwise finalize
        if (host.progress != 0) {
            host.animateRecover();
        } else {
            host.onSlideEnd();
        }
    }

    /**
     * onAnimationCancel ends the slide without checking progress.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        host.onSlideEnd();
    }
}
