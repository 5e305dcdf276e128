package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class BounceOffsetUpdater implements at {
    final BounceEffect owner;

    BounceOffsetUpdater(BounceEffect effect) {
        this.owner = effect;
    }

    @Override
    public void a(al animator) {
        if (owner.isRunning()){
            // Writes only while running, so a callback arriving after finish leaves offsetY alone.
            owner.offsetY = (Float) animator.l();
        }
    }
}
