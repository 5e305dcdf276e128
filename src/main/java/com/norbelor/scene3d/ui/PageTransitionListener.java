/*
 * Listener for a Workspace page transition. When an overlay exists, start sets its pager state to
 * 2 and end shows its page 2. End and cancel both clear editTransition and flipAnimation and set
 * exitEditPending; cancel also clears the static editMode and editClosing flags.
 */
package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PageTransitionListener implements AnimatorListener {
    final Workspace owner;
    
    PageTransitionListener (Workspace host) {
        owner = host;
    }
    
    @Override
    public void onStart(Animator animation) {
        if (owner.overlay != null) {
            owner.overlay.setPagerState(2);
        }
    }

    @Override
    public void onRepeat(Animator animation) {
    }
    
    @Override
    public void onCancel(Animator animation) {
    	Workspace.editMode = false;
    	owner.editTransition = false;
    	Workspace.editClosing = false;
    	owner.exitEditPending = true;
    	owner.flipAnimation = null;
    }

    @Override
    public void onEnd(Animator animation) {
        if (owner.overlay != null) {
            owner.overlay.setShowingPage(2);
        }
        owner.editTransition = false;
        owner.flipAnimation = null;
        owner.exitEditPending = true;
    }
}
