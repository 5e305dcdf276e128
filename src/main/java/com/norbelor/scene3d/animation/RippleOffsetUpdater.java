/*
 * Moves a RippleEffect's offset linearly from startOffset to endOffset as the animated fraction
 * runs from 0 to 1, and ignores frames once the effect stops running.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

class RippleOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
	final RippleEffect owner;
	final float endOffset;
	final float startOffset;
	RippleOffsetUpdater(RippleEffect owner, float startOffset, float endOffset) {
		this.owner = owner;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!owner.isRunning()) {
			return;
		}
		float percent = (Float) animation.getAnimatedValue();
		// For example, 100 to 0 at fraction 0.25 gives 75.
		owner.offset = startOffset + percent * (endOffset - startOffset);
	}
}
