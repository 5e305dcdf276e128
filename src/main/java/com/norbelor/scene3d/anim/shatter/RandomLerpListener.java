/*
 * Interpolates RandomSlideView's offset and alpha linearly between the stored pairs and pushes
 * alpha to the bound view, only while the owner is running.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class RandomLerpListener implements UpdateListener {
	final RandomSlideView owner;
	final float startY;
	final float endY;
	final float startAlpha;
	final float endAlpha;
	RandomLerpListener(RandomSlideView owner, float startY, float endY, float startAlpha, float endAlpha) {
		this.owner = owner;
		this.startY = startY;
		this.endY = endY;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
	}
	@Override
	public void onUpdate(float value) {
		if(owner.isRunning()){
			// Example: startY 800, endY -30 and value 0.5 give 800 - 830 * 0.5 = 385.
			owner.offsetY = startY + (endY - startY)*value; 
			owner.alpha = startAlpha + (endAlpha - startAlpha)*value;
			owner.boundView.setAlpha(owner.alpha);
		}
	}
}
