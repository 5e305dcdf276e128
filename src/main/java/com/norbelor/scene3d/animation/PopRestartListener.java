/*
 * Chains a PopEffect's first tween into its return leg. On end it calls startReturn; on cancel it
 * only clears the tween, so no return leg follows and the running flag is left untouched.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PopRestartListener implements AnimatorListener {
    final PopEffect owner;

    PopRestartListener(PopEffect owner) {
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
        owner.tween = null;
    }
}
