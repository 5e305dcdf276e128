/*
 * Forwards the end of BounceEffect's keyframe animator to markFinished, which switches the effect
 * to plain drawing; the start, repeat and cancel callbacks are ignored.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

class BounceEndListener implements Animator.AnimatorListener {
    final BounceEffect owner;

    BounceEndListener(BounceEffect owner) {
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
        this.owner.markFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
