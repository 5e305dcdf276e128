/*
 * Animator update listener that fades a folder's children in while it expands and out while it
 * collapses. Alpha stays between 0.05 and 1.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final FolderContent owner;
	final boolean expanding;
	ScaleAnimationListener(FolderContent folder, boolean expand) {
		owner = folder;
		expanding = expand;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Alpha is 0.05 + 0.95*getAnimatedFraction(), so getAnimatedFraction()=0 gives 0.05, 0.5
		// gives 0.525 and 1 gives 1; collapsing uses 1 - getAnimatedFraction().
		if (expanding) {
			owner.setChildrenAlpha(0.05f + 0.95f*(animation.getAnimatedFraction()));
		} else {
			// For example, collapsing at fraction 0.2 gives 0.05 + 0.95*0.8 = 0.81.
			owner.setChildrenAlpha(0.05f + 0.95f*(1.0f - animation.getAnimatedFraction()));
		}
	}

}
