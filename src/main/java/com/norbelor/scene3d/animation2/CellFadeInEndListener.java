/*
 * Clears the owning CellFlipAnimation's fadeAnim slot when the fade-in begun by its start method
 * finishes. onRelease waits for that slot to be empty before the settled phase can end; the other
 * animator events are ignored.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CellFadeInEndListener implements AnimatorListener {
    final CellFlipAnimation owner;

    CellFadeInEndListener(CellFlipAnimation owner) {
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
