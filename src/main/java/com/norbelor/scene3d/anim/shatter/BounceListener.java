/*
 * Drives SlideView's drop: offset moves from the static startOffset past zero, capped at
 * targetOffset, while alpha rises to at most 1.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class BounceListener implements UpdateListener {
	final SlideView owner;
	final float targetOffset;

	BounceListener(SlideView owner,final float targetOffset) {
		this.owner = owner;
		this.targetOffset = targetOffset;
	}
	@Override
	public void onUpdate(float value) {
		// Values run past 1, so y overshoots zero; e.g. startOffset -10 and value 1.2 give 2, then
		// the cap applies.
		float y = SlideView.startOffset - SlideView.startOffset*value;
		owner.offsetY = y>targetOffset?targetOffset:y;
		owner.alpha = value>1?1:value;
		owner.boundView.setAlpha(owner.alpha);
	}
}
