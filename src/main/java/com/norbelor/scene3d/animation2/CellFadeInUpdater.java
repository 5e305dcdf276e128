/*
 * Drives the fade-in that CellFlipAnimation.start begins. Each update moves the owner's scale
 * linearly from the start value to the end value and sets the background cell's alpha to the raw
 * progress.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class CellFadeInUpdater implements UpdateListener {
    final CellFlipAnimation owner;
    private final float startValue;
    private final float delta;

    CellFadeInUpdater(CellFlipAnimation owner, float startValue, float endValue) {
        this.owner = owner;
        this.startValue = startValue;
        // delta keeps the end value as passed, not a difference, and onUpdate uses it as the
        // target. With start 0.9 and end 0.8 the scale is 0.9 at progress 0, 0.85 at 0.5 and 0.8
        // at 1.
        this.delta = endValue;
    }

    @Override
    public void onUpdate(float progess) {
        float from = delta;
        float to = startValue;
        owner.scale = to + (from - to) * progess;
        if (owner.cellView != null) {
            owner.cellView.setAlpha(progess);
        }
    }
}
