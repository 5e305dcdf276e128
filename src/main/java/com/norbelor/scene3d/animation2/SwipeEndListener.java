/*
 * Reports the end of a swipe animation to CellCarouselView: the animator reference is cleared
 * first, then the view is marked settled. Start, repeat and cancel callbacks do nothing here.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwipeEndListener implements AnimatorListener {
    final CellCarouselView owner;

    SwipeEndListener(CellCarouselView owner) {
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
        owner.swipeAnimator = null;
        owner.onSwipeFinished();
    }

    @Override
    public void onCancel(Animator animation) {
    }
}
