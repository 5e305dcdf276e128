/*
 * Maps each animation fraction linearly onto CellCarouselView's offset and pushes it to the slots;
 * start 0.45 with delta 0.55 at fraction 0.5 gives 0.725.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwipeOffsetListener implements UpdateListener {
    final CellCarouselView owner;
    final float startOffset;
    final float delta;

    SwipeOffsetListener(CellCarouselView owner, float startOffset, float delta) {
        this.owner = owner;
        this.startOffset = startOffset;
        this.delta = delta;
    }

    @Override
    public void onUpdate(float fraction) {
        owner.offset = startOffset + delta * fraction;
        owner.applyOffset(owner.offset);
    }
}
