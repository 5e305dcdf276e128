/*
 * Animator listener whose four callbacks all do nothing; FocusFrame attaches one to each position
 * animation, and the stored owner is not read here.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.Animator;

class EmptyListener implements Animator.AnimatorListener {
	final FocusFrame owner;

	EmptyListener(FocusFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

}
