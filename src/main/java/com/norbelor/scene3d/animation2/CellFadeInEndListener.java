package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CellFadeInEndListener implements AnimatorListener {
    final CellFlipAnimation owner;

    CellFadeInEndListener(CellFlipAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Clearing fadeAnim lets the cleanup check in onRelease see that no fade is running.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.fadeAnim = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
