package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

class ValueUpdateListener implements at {
    final ResetAnimRunnable owner;

    ValueUpdateListener(ResetAnimRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void a(al animation) {
        // Content and overlay track the same value, rising from 0 to 1 as started in
        // ResetAnimRunnable.
        float fProgress = ((Float) animation.l()).floatValue();
        this.owner.screen.contentAlpha = fProgress;
        this.owner.screen.overlayAlpha = fProgress;
    }
}
