/*
 * Relays the end or cancellation of a FadeWidget's animator to its finishAnimation; only a normal
 * end also clears the widget's animator field first.
 */
package com.norbelor.scene3d.effect;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FadeStateListener implements AnimatorListener {
	final FadeWidget owner;

	FadeStateListener(FadeWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void onStart(Animator animation) {
	}

	@Override
	public void onRepeat(Animator animation) {
	}

	@Override
	public void onEnd(Animator animation) {
		this.owner.animator = null;
		this.owner.finishAnimation();
	}

	@Override
	public void onCancel(Animator animation) {
		// The animator field is left set here.
		this.owner.finishAnimation();
	}
}
