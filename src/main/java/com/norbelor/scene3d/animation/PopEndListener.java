/*
 * Ends a PopEffect run after its return tween. A natural end and a cancel both call
 * finishAnimation, whose isRunning guard ensures the host is notified at most once per run.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PopEndListener implements AnimatorListener {
    final PopEffect owner;

    PopEndListener(PopEffect owner) {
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
        owner.finishAnimation();
    }

    @Override
    public void onCancel(Animator animation) {
        owner.finishAnimation();
    }
}
