package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppState;

class StartScreenAnimRunnable implements Runnable {
    final int targetIndex;
    final Workspace screen;

    StartScreenAnimRunnable(Workspace workspace, int i) {
        this.screen = workspace;
        this.targetIndex = i;
    }

    @Override
    public void run() {
        // Starts rendering if it is idle, so the animation's updates get drawn.
        if (!GlMatrixManager.isRendering()) {
            GlMatrixManager.startRendering();
        }
        if (this.screen.fadeAnimator != null) {
            this.screen.fadeAnimator.b();
        }
        // Records the wallpaper's visibility now; AlphaUpdateListener3 shows it below progress 0.5
        // only if it was hidden.
        this.screen.wallpaperVisible = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().isVisible();
        al animator = al.b(1.0f, 0.0f);
        animator.a(new AlphaUpdateListener3(this));
        animator.a(new AnimEndListener(this));
        animator.d(this.targetIndex);
        // Kept on the workspace so AnimEndListener can clear it afterwards.
        this.screen.slideAnimator = animator;
        animator.a();
    }
}
