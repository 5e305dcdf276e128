package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that either collapses the zoom flip widget back or finishes it.
 */
class ZoomReverseListener implements Animator.AnimatorListener {
    final ZoomFlipWidget host;

    ZoomReverseListener(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * The angle is compared exactly with 0. collapse animates it back to 0, and ZoomFinishListener
     * then finishes.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // If not back to start, reverse animate; otherwise finalize
        if (host.angle != 0) {
            host.collapse();
        } else {
            host.finish();
        }
    }

    /**
     * onAnimationCancel finishes without checking the angle.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        host.finish();
    }
}
