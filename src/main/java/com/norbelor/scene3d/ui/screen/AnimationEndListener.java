package com.norbelor.scene3d.ui.screen;

class AnimationEndListener implements com.e.b.a.b {
    final WorkspaceView manager;

    AnimationEndListener(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public void a(com.e.b.a.a animation) {
    }

    @Override
    public void b(com.e.b.a.a animation) {
    }

    /**
     * Only c has an effect: it clears the host's loading flag.
     */
    @Override
    public void c(com.e.b.a.a animation) {
        this.manager.loading = false;
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
