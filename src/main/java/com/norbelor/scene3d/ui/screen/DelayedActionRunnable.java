package com.norbelor.scene3d.ui.screen;

/**
 * Defers runDelayedAction for the index captured at construction.
 */
class DelayedActionRunnable implements Runnable {
    final WorkspaceView manager;
    final int index;

    DelayedActionRunnable(WorkspaceView workspaceView, int index) {
        this.manager = workspaceView;
        this.index = index;
    }

    @Override
    public void run() {
        this.manager.addPage(this.index);
    }
}
