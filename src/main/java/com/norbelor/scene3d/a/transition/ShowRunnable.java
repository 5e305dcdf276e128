/*
 * ScaleTransitionView posts this to the UI thread; it starts that view's prepared animation and
 * shows the scene's content view, and does nothing when no animation was built.
 */
package com.norbelor.scene3d.a.transition;

import com.norbelor.scene3d.AppState;

class ShowRunnable implements Runnable {
    final ScaleTransitionView owner;

    ShowRunnable(ScaleTransitionView bitmapShowAnimationView) {
        this.owner = bitmapShowAnimationView;
    }

    @Override
    public void run() {
        if (this.owner.animation != null) {
            this.owner.animation.start();
            AppState.sceneRenderer.getSceneLayout().getContentView().setVisible(true);
        }
    }
}
