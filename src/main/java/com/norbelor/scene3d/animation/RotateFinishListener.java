package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.gl.anim.animator.AnimatorListener;

/**
 * Finishes the rotate widget when its animation ends or is cancelled.
 */
class RotateFinishListener implements AnimatorListener {
    final RotateFlipWidget host;

    RotateFinishListener(RotateFlipWidget host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * End and cancel both finish; finish does nothing once the widget has stopped running.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        host.finish();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        host.finish();
    }
}
