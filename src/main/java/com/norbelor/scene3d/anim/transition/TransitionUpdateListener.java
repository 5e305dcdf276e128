/*
 * Feeds the transition's animated fraction into owner.progress, which the owner's drawing reads
 * each frame.
 */
package com.norbelor.scene3d.anim.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.ui.CellLayout;

class TransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SlideTransitionAnimation owner;
    final CellLayout view;

    TransitionUpdateListener(SlideTransitionAnimation owner, CellLayout view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        owner.progress = animator.getAnimatedFraction();
        // Alpha runs opposite to progress: a fraction of 0.25 leaves the page at 0.75.
        view.setAlpha(1 - owner.progress);
    }
}
