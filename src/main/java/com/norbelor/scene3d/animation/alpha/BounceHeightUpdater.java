package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class BounceHeightUpdater implements at {
    final BounceEffect owner;

    BounceHeightUpdater(BounceEffect effect) {
        owner = effect;
    }

    @Override
    public void a(al animator) {
        if (owner.isRunning()){
            // Same write as BounceOffsetUpdater, here driving the rise from 0 to 560.
            owner.offsetY = (Float) animator.l();
        }
    }
}
