/*
 * Copies each animated float into the owning FocusFrame's alpha, but only while that frame is
 * running, so a stopped frame keeps its last opacity.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdater2 implements ValueAnimator.AnimatorUpdateListener {
	final FocusFrame owner;
	AlphaUpdater2(FocusFrame owner) {
		this.owner = owner;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if(owner.isRunning())
			owner.alpha = (Float)animation.getAnimatedValue();
	}
	
}
