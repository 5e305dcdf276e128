package com.norbelor.scene3d.a.zoom;

import com.e.b.a.a;
import com.e.b.a.b;

class RestartListener implements b {
    final FboZoomEffect owner;

    RestartListener(FboZoomEffect owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void c(a animation) {
        // The field is cleared before startEnterAnimation assigns the next animator.
        owner.animator = null;
        owner.startEnterAnimation();
    }

    @Override
    public void d(a animation) {
        // d() ends capture instead of chaining.
        owner.stopCapture();
    }
}
