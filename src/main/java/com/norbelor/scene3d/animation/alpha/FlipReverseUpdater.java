package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipReverseUpdater implements at {
    final FlipEffect owner;
    FlipReverseUpdater(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void a(al animator) {
        if (!owner.isRunning()) {
            return;
        }
        float t = (Float) animator.l();
        // Mirror of FlipAngleUpdater: t 0.25 gives -45, t 0.5 jumps to -270, and t 1 reaches -360.
        if (t < 0.5f){
            owner.angle = -180f * t;
        } else {
            owner.angle = -270f - 180f * (t - 0.5f);
        }
    }
}
