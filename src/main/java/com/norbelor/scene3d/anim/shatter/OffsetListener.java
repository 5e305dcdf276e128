/*
 * Writes each animated value straight into SlideView.offsetY, the vertical translation onRelease
 * applies while running.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class OffsetListener implements UpdateListener {
	final SlideView owner;

	OffsetListener(SlideView owner) {
		this.owner = owner;
	}
	@Override
	public void onUpdate(float value) {
		owner.offsetY = value;
	}
	
}
