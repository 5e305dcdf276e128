/*
 * Drives the fade that goes with a rotation. Scale moves from the start value at progress 1 to the
 * end value at progress 0, and the background cell's alpha equals progress.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class CellScaleUpdater implements UpdateListener {
    final CellFlipAnimation owner;
    private final float startValue;
    private final float delta;

    CellScaleUpdater(CellFlipAnimation owner, float startValue, float endValue) {
        this.owner = owner;
        this.startValue = startValue;
        // As in CellFadeInUpdater, delta holds the end value itself. With start 0.8 and end 1,
        // progress 0.5 gives a scale of 0.9.
        this.delta = endValue;
    }

    @Override
    public void onUpdate(float progress) {
        float from = delta;
        float to = startValue;
        owner.scale = to + (from - to) * (1f - progress);
        if (owner.cellView != null) {
            owner.cellView.setAlpha(progress);
        }
    }
}
