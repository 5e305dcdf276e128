/*
 * Clears the owner's fadeAnim slot when the fade-out begun by startRotateAnim finishes, which lets
 * the settled phase in CellFlipAnimation.onRelease count frames toward stop. Start, repeat and
 * cancel events are ignored.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CellFadeOutEndListener implements AnimatorListener {
    final CellFlipAnimation owner;

    CellFadeOutEndListener(CellFlipAnimation owner) {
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
        owner.fadeAnim = null;
    }

    @Override
    public void onCancel(Animator animation) {
    }
}
