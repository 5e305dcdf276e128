/*
 * Links the two phases of a FadeAnimation. When the rotate-out phase ends, it moves the bound view
 * to its end position and starts the 250 ms fade-in; if that phase is cancelled, it finishes the
 * animation instead.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.lannonia.Camera;

class FadeRestartListener implements AnimatorListener {

	final FadeAnimation owner;

	FadeRestartListener(FadeAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(final Animator animation) {
	}

	@Override
	public void onRepeat(final Animator animation) {

	}

	@Override
	public void onEnd(final Animator animation) {
		owner.animator = null;
		if (owner.boundView != null) {
			final float difX = owner.endX - owner.startX;
			final float difY = owner.endY - owner.startY;
			if ((difX != 0) || (difY != 0)) {
				float dx = Camera.pixelsToGl(difX);
				// The pixel y span is negated, as in SlideAnimation, so the GL offset runs
				// opposite to pixel y.
				float dy = Camera.pixelsToGl(-difY);
				owner.boundView.translateOffset(dx, dy, 0f);
				owner.boundView.setTranslateCanvasDefaultValue();
			}
		}
		// Start is set equal to end so the span is zero, and the next onEvent carries no old span
		// onto its end values.
		owner.startX = owner.endX;
		owner.startY = owner.endY;
		owner.recordPosition();
		// The axis is recomputed from the moved view's bottom before the fade-in rotates around
		// it.
		owner.resetOffsets();
		owner.startFade(250);
	}

	@Override
	public void onCancel(final Animator animation) {
		owner.finishAnimation();
	}

}
