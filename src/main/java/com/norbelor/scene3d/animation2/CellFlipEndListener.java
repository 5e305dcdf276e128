/*
 * Ends a CellFlipAnimation rotation. When the rotation animator finishes, it clears the owner's
 * rotateAnim slot and starts the settled phase, in which onRelease draws the focus page directly
 * and counts frames toward stop.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CellFlipEndListener implements AnimatorListener {
    final CellFlipAnimation owner;

    CellFlipEndListener(CellFlipAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    /**
     * Cancel does nothing here, so a cancelled rotation never enters the settled phase.
     */
    @Override
    public void onEnd(Animator animation) {
        // The slot is cleared first, so stop and setValues do not cancel the finished animator.
        owner.rotateAnim = null;
        owner.startSettledCount();
    }

    @Override
    public void onCancel(Animator animation) {
    }
}
