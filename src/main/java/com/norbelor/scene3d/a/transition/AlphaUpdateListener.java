/*
 * Each frame copies the animator's value into the owning ShrinkSpinView's progress, which
 * drawSideViews reads, and fades the cell layout by its complement, so value 0.25 gives layout
 * alpha 0.75.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.ui.CellLayout;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ShrinkSpinView owner;
	final CellLayout cellLayout;

	AlphaUpdateListener(ShrinkSpinView owner, CellLayout cellLayout) {
		this.owner = owner;
		this.cellLayout = cellLayout;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.owner.progress = ((Float) animation.getAnimatedValue()).floatValue();
		this.cellLayout.setAlpha(1.0F - this.owner.progress);
	}
}
