/*
 * Writes the slide offset into the owner on each frame while it runs, scaling the stop offsets by
 * the animation fraction.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.UpdateListener;

class SlideUpdater implements UpdateListener {

	final SlideAnimation owner;
	final float deltaX;
	final float deltaY;

	SlideUpdater(SlideAnimation owner, float dx, float dy) {
		this.owner = owner;
		this.deltaX = dx;
		this.deltaY = dy;
	}

	@Override
	public void onUpdate(float fraction) {
		if (owner.isRunning()) {
			// Without movement the offset runs back to zero
			if(owner.noMovement) {
				fraction = 1 - fraction;
			}
			owner.progress = fraction;
			// Example: with deltaX 0.4 and fraction 0.25, currentX is 0.1 when moving, or 0.3 when
			// running back.
			owner.currentX = deltaX * fraction;
			owner.currentY = deltaY * fraction;
		}
	}

}
