package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that finishes the zoom flip widget.
 */
class ZoomFinishListener implements Animator.AnimatorListener {
    final ZoomFlipWidget host;

    ZoomFinishListener(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Both onAnimationEnd and onAnimationCancel finish; finish does nothing once the widget has
     * stopped running.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        host.finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        host.finish();
    }
}
