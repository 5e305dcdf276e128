/*
 * Linear interpolation of the FocusFrame corner: each update maps the animator's 0..1 value onto
 * the stored start and end, e.g. 0.25 from left 0 to 40 gives 10, and updates stop once the frame
 * stops running.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.ValueAnimator;

class PositionUpdater2 implements ValueAnimator.AnimatorUpdateListener {
	final FocusFrame owner;
	final float startLeft;
	final float startTop;
	final float endLeft;
	final float endTop;

	/**
	 * Arguments pair both left values before both top values, the order FocusFrame.animateTo
	 * passes.
	 */
	PositionUpdater2(FocusFrame owner, float startLeft, float endLeft, float startTop, float endTop) {
		this.owner = owner;
		this.startLeft = startLeft;
		this.endLeft = endLeft;
		this.startTop = startTop;
		this.endTop = endTop;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if(this.owner.isRunning()){
			float v = (Float)animation.getAnimatedValue();
			owner.curLeft = startLeft + (endLeft - startLeft) * v;
			owner.curTop = startTop + (endTop - startTop) * v;
			
		}
	}
	
}
