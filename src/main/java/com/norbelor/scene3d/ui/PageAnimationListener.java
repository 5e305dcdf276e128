/*
 * Listener for a Workspace page animation. Start sets the overlay pager state to 1, and end shows
 * overlay page 1. End and cancel both clear editTransition and flipAnimation, and cancel also
 * clears Workspace.editMode.
 */
package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PageAnimationListener implements AnimatorListener {
    final Workspace owner;
    
    PageAnimationListener(Workspace host) {
        owner = host;
    }
    
    @Override
    public void onStart(Animator animation) {
        owner.overlay.setPagerState(1);
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    @Override
    public void onEnd(Animator animation) {
    	owner.editTransition = false;
        owner.overlay.setShowingPage(1);
        owner.flipAnimation = null;
    }

    @Override
    public void onCancel(Animator animation) {
    	owner.editTransition = false;
        owner.flipAnimation = null;
        Workspace.editMode = false;
    }
}
