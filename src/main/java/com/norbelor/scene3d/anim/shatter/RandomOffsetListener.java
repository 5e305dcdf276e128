/*
 * Writes each animated value into RandomSlideView.offsetY, the vertical translation onRelease
 * applies while running.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class RandomOffsetListener implements UpdateListener {
	final RandomSlideView owner;

	RandomOffsetListener(RandomSlideView owner) {
		this.owner = owner;
	}
	@Override
	public void onUpdate(float value) {
		owner.offsetY = value;
	}
	
}
