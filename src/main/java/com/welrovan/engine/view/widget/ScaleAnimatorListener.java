/*
 * Finishes the shrink phase. When an animation ends while animState is 2, it resets the state to 0
 * so FolderIcon stops drawing the icon. A grow leaves the state at 1.
 */
package com.welrovan.engine.view.widget;

import com.nineoldandroids.animation.Animator;

class ScaleAnimatorListener implements Animator.AnimatorListener {
	final IconScaleTask task;

	ScaleAnimatorListener(IconScaleTask task) {
		this.task = task;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (task.icon.animState == 2) {
			task.icon.animState = 0;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
