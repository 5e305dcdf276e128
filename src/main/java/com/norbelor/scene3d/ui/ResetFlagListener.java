package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.b;

class ResetFlagListener implements b {
    final Workspace screen;

    ResetFlagListener(Workspace workspace) {
        this.screen = workspace;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    /**
     * c and d both clear the static Workspace.animating flag, so either path releases it.
     */
    @Override
    public void c(a animation) {
        Workspace.animating = false;
    }

    @Override
    public void d(a animation) {
        Workspace.animating = false;
    }
}
