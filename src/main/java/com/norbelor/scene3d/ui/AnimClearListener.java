package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Both c and d clear the owning workspace's fadeAnimator, so either path leaves no stale
 * reference.
 */
class AnimClearListener implements b {
    final HidePagesTask owner;

    AnimClearListener(HidePagesTask task) {
        this.owner = task;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void c(a animation) {
        this.owner.owner.fadeAnimator = null;
    }

    @Override
    public void d(a animation) {
        this.owner.owner.fadeAnimator = null;
    }
}
