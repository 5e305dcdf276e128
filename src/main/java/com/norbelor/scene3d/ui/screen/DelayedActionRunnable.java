package com.norbelor.scene3d.ui.screen;

/**
 * Defers adding a page at the index captured at construction; the add button then moves on.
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
        WorkspaceView.shiftAddButtonOf(this.manager, this.index);
    }
}
