/*
 * Moves the bound sprite by the span between its start and end pixel positions in one 400 ms eased
 * animation. onEvent stores the positions and flags, and start() launches the TimedAnimator.
 * SlideUpdater writes the growing offset into currentX and currentY, and onRelease draws the view
 * translated by that offset each frame. SlideEndListener then applies the offset to the view
 * permanently, zeroes all positions and calls finishAnimation. When start and end coincide, the
 * animation instead runs the existing offset back to zero.
 */
package com.norbelor.scene3d.transition;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.c.a.f.shape.BitmapSprite;
import com.bravotix.ShaderManager;
import com.norbelor.scene3d.ui.BottomTrayFolderView;
import com.norbelor.scene3d.utils.log.Logger;

/**
 * Slides the bound view from its start position to its end position.
 */
@SuppressLint("NewApi")
public class SlideAnimation extends GLAnimation {

	TimedAnimator animator;
	float currentX;
	float currentY;
	float progress;
	float startX;
	float startY;
	float endX;
	float endY;
	boolean noMovement;
	private BottomTrayFolderView background;
	private int startDelay = 0;
	protected boolean isAnimated = true;

	public SlideAnimation(int id, int type) {
		super(id, type);
	}

	private void startAnimation(final int duration) {
		final float stopX;
		// Without movement the stop value is the current offset, which SlideUpdater runs back down
		// to zero.
		if(noMovement) {
			stopX = currentX;
		} else {
			// Example: a start of 100 and an end of 300 give a 200 px span, converted to GL units
			// by Camera; the y span is negated.
			stopX = Camera.pixelsToGl((endX - startX));
		}
		final float stopY;
		if(noMovement) {
			stopY = currentY;
		} else {
			stopY = -Camera.pixelsToGl((endY - startY));
		}
		animator = TimedAnimator.ofRange(0f, 1f);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new SlideUpdater(this, stopX, stopY));
		animator.addListener(new SlideEndListener(this, stopX, stopY));
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	public void onInit() {
	}

	private void startEntry() {
		startAnimation(400);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
		startDelay = 0;
	}

	/**
	 * Expects startX, startY, endX, endY; optionally an Integer (ignored),
	 * the animate flag and the tray folder view.
	 */
	@Override
	public void onEvent(Object... values) {
		if ((values == null) || (values.length < 4)) {
			return;
		}
		final float originalSpanX, originalSpanY;
		// The previous span is added to the new ends. Example: an old span of 0 with new values
		// 10, 0, 50, 0 gives endX 50 and a span of 40.
		originalSpanX = endX - startX;
		originalSpanY = endY - startY;
		startX = ((Float) values[0]).floatValue();
		startY = ((Float) values[1]).floatValue();
		endX = ((Float) values[2]).floatValue() + originalSpanX;
		endY = ((Float) values[3]).floatValue() + originalSpanY;
		if ((values.length > 4) && (values[4]!= null) && (values[4] instanceof Integer)) {
		}
		if ((values.length > 5) && (values[5]!= null) && (values[5] instanceof Boolean)) {
			isAnimated = (Boolean)values[5];
		}
		if ((values.length > 6) && (values[6]!= null) && (values[6] instanceof BottomTrayFolderView)) {
			background = (BottomTrayFolderView)values[6];
		}
		float differX = endX - startX;
		float differY = endY - startY;
		// Tested after the carried span is added, so this flag matches the span that
		// startAnimation converts.
		noMovement = (differX == 0) && (differY == 0);
		if(Logger.isEnabled()) Logger.debug("isAnima=" + isAnimated);
	}

	@Override
	@SuppressLint("WrongCall")
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		if (animator != null) {
			animator.getValue();
		}
		// While running, the view is drawn shifted by the offset that SlideUpdater wrote;
		// afterwards that offset is already part of the view.
		if(isRunning()) {
			GlMatrixManager.pushMatrix();
			GlMatrixManager.translate(currentX, currentY, 0f);
			ShaderManager.refreshCurrent();
			try {
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		} else {
			boundView.drawBegin();
			boundView.drawSelf();
			boundView.drawEnd();
		}
	}

	@Override
	public void stop() {
		if (!isRunning()) {
			return;
		}
		super.stop();
		if(Logger.isEnabled()) Logger.debug("onStop anim = " + animator);
		if (animator != null) {
			// Puts alpha back to 1 before cancelling, so a stopped slide leaves the view opaque.
			if (boundView.getAlpha() < 1) {
				boundView.setAlpha(1);
			}
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * The running check makes calls after the first return early, so an end and a cancel cannot
	 * both notify the host provider.
	 */
	final void finishAnimation() {
		if (!isRunning()) {
			return;
		}
		setRunning(false);
		if ((boundView != null) && boundView.hasAnimationHostProvider()) {
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
		startDelay = 0;
		if ((boundView != null) && boundView.getAlpha() < 1) {
			boundView.setAlpha(1);
		}
	}

	@Override
	public void start() {
		if ((boundView != null) && !isRunning()) {
			super.start();
		}
		// startEntry runs on every call, outside the bound-and-idle check that guards
		// super.start().
		startEntry();
	}

	@Override
	public void onBind(final BitmapSprite sprite) {
		bind(sprite);
	}

	@Override
	public void applyValues(float... value) {

	}

	@Override
	public void onNotify(int id) {
		super.onNotify(id);
		// Only positive ids cancel the slide; an id of zero or below leaves it running.
		if ((animator != null) && (id > 0)) {
			animator.cancel();
			animator = null;
		}
	}

}
