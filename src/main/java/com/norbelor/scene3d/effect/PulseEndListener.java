/*
 * Ends PulseWidget's run when its animator finishes or is cancelled; only a normal end clears
 * widget.animator, and since onAnimationEnd checks isRunning, only the first of these calls acts.
 */
package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.Animator;

class PulseEndListener implements Animator.AnimatorListener {
    final PulseWidget widget;

    PulseEndListener(final PulseWidget widget) {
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
        widget.onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        widget.onAnimationEnd();
    }
}
