package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that ends the slide effect.
 */
class HostFinishListener implements Animator.AnimatorListener {
    final SlideEffect host;

    HostFinishListener(SlideEffect widget) {
        this.host = widget;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Both onAnimationEnd and onAnimationCancel end the slide, so the effect finishes the same way
     * from either callback.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        host.onSlideEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        host.onSlideEnd();
    }
}
