/*
 * Once the workspace is initialized, switches the root animation to the safe page, notifies the
 * page indicator, and starts rendering.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppState;

class PostCheckRunnable implements Runnable {
    final Workspace screen;

    PostCheckRunnable(Workspace workspace) {
        this.screen = workspace;
    }

    @Override
    public void run() {
        // Any exception is swallowed, so a failure skips the remaining steps without reaching the
        // caller.
        try {
            if (this.screen.isInitialized()) {
                this.screen.switchRootAnimation(this.screen.getSafeIndex(), 1);
                if (this.screen.pageIndicator != null) {
                    AnimationUtils.notifyAnimation(this.screen.pageIndicator, 2);
                }
                GlMatrixManager.startRendering();
            }
        } catch (Exception e) {
        }
    }
}
