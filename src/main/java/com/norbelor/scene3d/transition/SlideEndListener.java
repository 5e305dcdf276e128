/*
 * Completes a SlideAnimation. On a normal end it commits the GL offset to the bound view, zeroes
 * the owner's offsets and positions, records the position and finishes; on cancel it only
 * finishes, and the view is not moved.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SlideEndListener implements AnimatorListener {

	final SlideAnimation owner;
	final float deltaX;
	final float deltaY;

	SlideEndListener(SlideAnimation owner, float dx, float dy) {
		this.owner = owner;
		this.deltaX = dx;
		this.deltaY = dy;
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
		if ((owner.boundView != null) && ((deltaX != 0) || (deltaY != 0))) {
			// Without movement, the deltas are the earlier offset being run back to zero, so no
			// translation is applied and only the canvas default is reset.
			if(!owner.noMovement) {
				owner.boundView.translateOffset(deltaX, deltaY, 0f);
			}
			owner.boundView.setTranslateCanvasDefaultValue();
		}
		owner.currentX = 0f;
		owner.currentY = 0f;
		// Zeroing both ends makes the span that the next onEvent carries over equal to 0.
		owner.startX = owner.endX = 0f;
		owner.startY = owner.endY = 0f;
		owner.recordPosition();
		owner.finishAnimation();
	}

	@Override
	public void onCancel(final Animator animation) {
		owner.finishAnimation();
	}

}
