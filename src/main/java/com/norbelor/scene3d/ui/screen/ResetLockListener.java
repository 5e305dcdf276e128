package com.norbelor.scene3d.ui.screen;

class ResetLockListener implements com.e.b.a.b {
    final WorkspaceView manager;

    ResetLockListener(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public void a(com.e.b.a.a animation) {
    }

    @Override
    public void b(com.e.b.a.a animation) {
    }

    @Override
    public void c(com.e.b.a.a animation) {
        // Cleared under host.lock, the same lock SlideEndListener holds while it changes page
        // state.
        synchronized (this.manager.lock) {
            this.manager.deleting = false;
        }
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
