package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class BounceLerpUpdater implements at {
    final BounceEffect owner;
    final float startValue;
    final float endValue;

    BounceLerpUpdater(BounceEffect effect, float startValue, float endValue) {
        owner = effect;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void a(al animator) {
        if (owner.isRunning()){
            final float l = (Float) animator.l();
            // Example: start 560 and end 510 at l 0.5 give 535 and a wobble of 10. The wobble
            // reaches 0 at l 1.
            owner.offsetY = startValue + (endValue - startValue) * l;
            owner.wobble = 20f * (1f - l);
        }
    }
}
