/*
 * Runs a two-phase transition on the bound sprite through one TimedAnimator field, which each
 * phase replaces. start() sets the rotation axis and runs a 200 ms phase in which FadeOutUpdater
 * turns rotation toward 100 and fades the view out. FadeRestartListener then shifts the view by
 * the end-minus-start span and launches a 250 ms fade-in, where FadeUpdater turns rotation from
 * 270 to 360. onRelease draws the view each frame, rotated about the axis while running. onEvent
 * should set the positions and the optional delay before start(); stop() and finishAnimation put
 * alpha back to 1.
 */
package com.norbelor.scene3d.transition;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.c.a.f.shape.BitmapSprite;
import com.bravotix.ShaderManager;

/**
 * Rotates the bound view out around its bottom edge, moves it to the end
 * position and rotates it back in while fading.
 */
@SuppressLint("NewApi")
public class FadeAnimation extends GLAnimation {

	TimedAnimator animator;
	float startX;
	float startY;
	float endX;
	float endY;
	private int startDelay = 0;
	float rotation = 0;
	private Vector3 leftOffset = new Vector3();
	private Vector3 rightOffset = new Vector3(); 

	public FadeAnimation(int id, int type) {
		super(id, type);
	}

	void startFade(int myDuration) {
		animator = TimedAnimator.ofRange(0f, 1f);
		animator.setDuration(myDuration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new FadeUpdater(this));
		animator.addListener(new FadeEndListener(this));
		animator.start();
	}
	
	private void animateRotation(final float startRotation, final float stopRotation, final int duration) {
		animator = TimedAnimator.ofRange(0f, 1f);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new FadeOutUpdater(this, startRotation, stopRotation));
		animator.addListener(new FadeRestartListener(this));
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	public void onInit() {
	}

	private void startSpin() {
		// Rotates from the current angle to 100 over 200 ms, after any start delay taken from
		// onEvent.
		animateRotation(rotation, 100f, 200);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
		// Clears the leftover angle and delay so a reused instance starts its spin from 0 with no
		// delay.
		rotation = 0;
		startDelay = 0;
	}

	@Override
	public void onEvent(Object... values) {
		if ((values == null) || (values.length < 4)) {
			return;
		}
		final float originalSpanX, originalSpanY;
		// The previous span is carried onto the new end. Example: an old start of 0 and end of 10
		// (span 10) with new values 5 and 20 give start 5 and end 30; once the restart listener
		// sets start equal to end, the carried span is 0.
		originalSpanX = endX - startX;
		originalSpanY = endY - startY;
		startX = ((Float) values[0]).floatValue();
		startY = ((Float) values[1]).floatValue();
		endX = ((Float) values[2]).floatValue() + originalSpanX;
		endY = ((Float) values[3]).floatValue() + originalSpanY;
		// values[4] is a delay in frames
		if ((values.length > 4) && values[4] instanceof Integer) {
			// Converts frames to milliseconds at 30 per second; integer division makes 1000 / 30
			// equal 33, so 3 frames give 99 ms.
			startDelay = ((Integer) values[4]).intValue() * (1000 / 30);
		}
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
		// The rotated draw is used only while running and with a nonzero angle; otherwise the view
		// is drawn plainly.
		if(isRunning() && rotation != 0) {
			GlMatrixManager.pushMatrix();
			if(rotation != 0) {
				GlMatrixManager.rotateToward(leftOffset, rightOffset, rotation);
			}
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
		if (animator != null) {
			// A cancel mid-fade would otherwise leave the view partly transparent.
			if (boundView.getAlpha() < 1) {
				boundView.setAlpha(1);
			}
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * The running check makes calls after the first return early, so an end and a cancel cannot
	 * both notify the host.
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
		// resetOffsets reads the view's bottom, so it needs a bound view; a running animation is
		// not restarted.
		if ((boundView != null) && !isRunning()) {
			super.start();
			resetOffsets();
			startSpin();
		}
	}

	@Override
	public void onBind(final BitmapSprite sprite) {
		bind(sprite);
	}

	// Rotation axis along the bottom edge of the view
	final void resetOffsets() {
		leftOffset.set(-1, boundView.getBottom(), 0f);
		rightOffset.set(1, boundView.getBottom(), 0f);
	}

	@Override
	public void applyValues(float... value) {

	}

	@Override
	public void onNotify(int id) {
		super.onNotify(id);
		// Cancels whichever phase is active, so neither listener's onEnd starts the next phase.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
	
}
