package com.norbelor.scene3d.a.zoom;

import com.e.b.a.al;
import com.e.b.a.at;

class ProgressUpdateListener implements at {
    final float startValue;
    final float endValue;
    final FboZoomEffect owner;

    ProgressUpdateListener(FboZoomEffect owner, float startValue, float endValue) {
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void a(al animator) {
        // Once the owner stops running, updates no longer change scaleFactor. E.g. from 1 to 0.6,
        // value 0.5 gives 0.8.
        if (owner.isRunning()) {
            float value = (Float) animator.l();
            owner.scaleFactor = startValue + (endValue - startValue)
                    * value;
            owner.updateTilt();
        }
    }
}
