/*
 * Chains the scale-down into startEnterAnimation when it ends; on cancel it stops capture instead,
 * so a cancel never restarts the effect.
 */
package com.norbelor.scene3d.a.zoom;

import com.nineoldandroids.animation.Animator;

class RestartListener implements Animator.AnimatorListener {
    final FboZoomEffect owner;

    RestartListener(FboZoomEffect owner) {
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
        // Cleared first so the field does not keep pointing at the finished animator;
        // startEnterAnimation stores the new one.
        owner.animator = null;
        owner.startEnterAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // onAnimationCancel() ends capture instead of chaining.
        owner.stopCapture();
    }
}
