package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.gl.animation.core.AnimatorListener;

/**
 * Page limit is 2 while running, and end reports page 2. End and cancel both set exitEditPending;
 * cancel also clears editMode and editClosing.
 */
class PageTransitionListener implements AnimatorListener {
    final Workspace owner;
    
    PageTransitionListener (Workspace host) {
        owner = host;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        if (owner.overlay != null) {
            owner.overlay.setPageLimit(2);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    	Workspace.editMode = false;
    	owner.editTransition = false;
    	Workspace.editClosing = false;
    	owner.exitEditPending = true;
    	owner.editAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.overlay != null) {
            owner.overlay.onPageChanged(2);
        }
        owner.editTransition = false;
        owner.editAnimator = null;
        owner.exitEditPending = true;
    }
}
