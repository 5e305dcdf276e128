/*
 * Chains the first swing into the overshoot leg. On end it copies the reached currentOffset into
 * offset, which the overshoot leg scales from, and starts that leg with the stored rest offset. On
 * cancel it only drops the tween, so the run neither continues nor finishes here.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class ScrollRestartListener implements AnimatorListener {
    final float offset;
    final ScrollEffect owner;

    ScrollRestartListener(ScrollEffect owner, float offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    @Override
    public void onEnd(Animator animation) {
        owner.offset = owner.currentOffset;
        owner.animateTo(false, offset);
    }

    @Override
    public void onCancel(Animator animation) {
        owner.tween = null;
    }
}
