/*
 * Runnable that starts the WorkspaceView's entrance animation through playEntranceAnimation each
 * time it is run.
 */
package com.norbelor.scene3d.ui.screen;

class RefreshRunnable implements Runnable {
    final WorkspaceView manager;

    RefreshRunnable(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public void run() {
        this.manager.playEntranceAnimation();
    }
}
