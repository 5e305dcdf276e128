package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.gl.animation.core.AnimatorListener;

/**
 * overlay must be non-null here. End and cancel both clear editTransition and editAnimator; only
 * cancel also clears editMode.
 */
class PageAnimationListener implements AnimatorListener {
    final Workspace owner;
    
    PageAnimationListener(Workspace host) {
        owner = host;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        // Limits the overlay to 1 page while running; end reports page 1.
        owner.overlay.setPageLimit(1);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    	owner.editTransition = false;
        owner.overlay.onPageChanged(1);
        owner.editAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    	owner.editTransition = false;
        owner.editAnimator = null;
        Workspace.editMode = false;
    }
}
