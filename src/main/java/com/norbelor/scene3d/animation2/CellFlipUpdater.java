/*
 * Writes the rotation angle for CellFlipAnimation. Each update sets rotation to the start angle
 * plus delta times progress, so start 144 and delta 216 give 252 at progress 0.5 and 360 at 1.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class CellFlipUpdater implements UpdateListener {
    final CellFlipAnimation owner;

    private final float startValue;
    private final float delta;

    CellFlipUpdater(CellFlipAnimation owner, float start, float delta) {
        this.owner = owner;
        this.startValue = start;
        this.delta = delta;
    }

    @Override
    public void onUpdate(float progress) {
        owner.rotation = startValue + delta * progress;
    }
}
