/*
 * Chains the overshoot leg into the settle leg. On end it calls startReturn, which eases
 * currentOffset back to zero; on cancel it finishes the run.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class ScrollLoopListener implements AnimatorListener {
    final ScrollEffect owner;

    ScrollLoopListener(ScrollEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    @Override
    public void onEnd(Animator animation) {
        owner.startReturn();
    }

    @Override
    public void onCancel(Animator animation) {
        owner.finishAnimation();
    }
}
