/*
 * Ends WobbleWidget's run when its animator finishes or is cancelled; only a normal end clears
 * widget.animator, and since onWobbleEnd checks isRunning, only the first of these calls acts.
 */
package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.Animator;

class WobbleEndListener implements Animator.AnimatorListener {
    final WobbleWidget widget;

    WobbleEndListener(final WobbleWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        widget.animator = null;
        widget.onWobbleEnd();
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        widget.onWobbleEnd();
    }
}
