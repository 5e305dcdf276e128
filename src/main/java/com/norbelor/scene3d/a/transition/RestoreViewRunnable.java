package com.norbelor.scene3d.a.transition;

import com.norbelor.scene3d.AppState;

/**
 * Runs on the UI thread. Only when the owner still holds an animation does it call start() on it
 * and show the workspace content view.
 */
class RestoreViewRunnable implements Runnable {
    final FadeTransition owner;

    RestoreViewRunnable(FadeTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animation != null) {
            owner.animation.start();
            AppState.sceneRenderer.getSceneLayout()
                    .getContentView()
                    .setVisible(true);
        }
    }
}
