/*
 * Ends a PageTurnAnimation run. When its animator finishes, it clears the owner's animator slot
 * and calls finishFlip; cancels from setValues, start or onNotify therefore do not finish the
 * flip.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PageTurnListener implements AnimatorListener {
    final PageTurnAnimation owner;

    PageTurnListener(PageTurnAnimation owner) {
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
        owner.animator = null;
        owner.finishFlip();
    }

    @Override
    public void onCancel(Animator animation) {
    }
}
