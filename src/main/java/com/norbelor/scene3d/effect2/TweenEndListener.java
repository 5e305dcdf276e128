package com.norbelor.scene3d.effect2;

import com.e.b.a.a;
import com.e.b.a.b;

class TweenEndListener implements b {
    final BounceEffect owner;

    TweenEndListener(BounceEffect owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {}

    @Override
    public void b(a animation) {}

    @Override
    public void c(a animation) {
        // The reference is dropped before startShow, so startShow sees no animator from this run.
        owner.animator = null;
        owner.startShow();
    }

    @Override
    public void d(a animation) {
        owner.releaseResources();
    }

}
