package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FadeAnimatorListener implements AnimatorListener {
    final OverlayAnimation owner;

    FadeAnimatorListener(OverlayAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    /**
     * A shown animation only drops its animator and stops. A hidden one goes through detach,
     * which also notifies the host. Cancel does nothing.
     */
    @Override
    public void onEnd(Animator animation) {
        if (owner.shown) {
            owner.animator = null;
            owner.setRunning(false);
        } else {
            owner.detach();
        }
    }

    @Override
    public void onCancel(Animator animation) {
    }
}
