/*
 * Runnable posted by startTransition. When an animator was built, it starts it and hides the page
 * indicator; a null animator means nothing happens.
 */
package com.norbelor.scene3d.anim.transition;

import com.norbelor.scene3d.AppState;

class HideOverlayTask implements Runnable {
    final SlideTransitionAnimation owner;

    HideOverlayTask(SlideTransitionAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animator != null) {
            owner.animator.start();
        	AppState.sceneRenderer.getSceneLayout().getContentView().getPageIndicator().setVisible(false);
        }
    }
}
