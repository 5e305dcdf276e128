/*
 * Flips the bound view about a horizontal axis at its bottom edge by animating angle. start runs
 * startFlip, whose animateAngle maps a 0..1 animator to an angle range and a fade through
 * FlipFadeListener. FlipResetListener then either swings the view back to 0 with animateBack or
 * calls onFlipEnd, which stops the host animation. While running, onRelease rotates the matrix by
 * angle around the axis from leftPoint to rightPoint before drawing.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

@SuppressLint("NewApi")
public class PageFlipEffect extends GLAnimation {

	private TimedAnimator animator;
	private int startDelay = 0;
	boolean reverse;
	/**
	 * Rotation passed to rotateToward; 90 is the fully turned start of a reverse flip.
	 */
	float angle = 0;
	/**
	 * Axis endpoints at x -1 and 1 on the view's bottom, set in startFlip.
	 */
	private Vector3 leftPoint = new Vector3();
	private Vector3 rightPoint = new Vector3();

	public PageFlipEffect(int id, int type) {
		super(id, type);
	}
	
	/**
	 * Runs from the angle where a reverse flip stopped, -15 after animateAngle, back to 0 in 300
	 * ms. FlipEndListener finishes when it ends.
	 */
	final void animateBack() {
		animator = TimedAnimator.ofRange(angle, 0);
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new FlipAngleListener(this));
		animator.addListener(new FlipEndListener(this));
		animator.start();
	}

	/**
	 * The field is assigned after start, so onRelease and stop reach the newest animator.
	 */
	private void animateAngle(float from, float to, int duration) {
		TimedAnimator animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setUpdateListener(new FlipFadeListener(this, from, to));
		animator.addListener(new FlipResetListener(this));
		animator.start();
		this.animator = animator;
	}

	@Override
	public void onInit() {
	}

	private void startFlip() {
		if (boundView == null) {
			return;
		}
		float bottom = boundView.getBottom();
		leftPoint.set(-1, bottom, 0);
		rightPoint.set(1, bottom, 0);
		int index = boundView.getWhat() % 4;
		animator = null;
		// Reverse starts hidden at 90 and swings past flat to -15 over 500 ms, delayed 100 + index
		// * 100 ms; index 2 waits 300 ms.
		if (reverse) {
			boundView.setAlpha(0);
			angle = 90;
			startDelay = (index * 100) + 100;
			animateAngle(90, -15, 500);
		} else {
			// Forward turns from the current angle to 90 in 450 ms. The integer delay is 50 +
			// index * 100 / 4, so index 3 waits 50 + 75 = 125 ms.
			startDelay = 50 + index * 100 / 4;
			animateAngle(angle, 90, 450);
		}
	}

	/**
	 * values[0] == 1 selects reverse and presets angle 90 with the view hidden. A forward call
	 * resets an angle left at 90 to 0 so that the next flip starts flat.
	 */
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		startDelay = 0;
		reverse = values[0] == 1;
		if (reverse) {
			angle = 90;
			if (boundView != null) {
				boundView.setAlpha(0);
			}
		} else if (angle == 90) {
			angle = 0;
		}
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		// Only a running effect applies the rotation; otherwise the view is drawn plain.
		if (isRunning()) {
			if (animator != null) {
				animator.getValue();
			}
			GlMatrixManager.pushMatrix();
			if (angle != 0) {
				GlMatrixManager.rotateToward(leftPoint, rightPoint, angle);
			}
			ShaderManager.refreshCurrent();
			// A drawing exception is printed, so popMatrix and the shader refresh still run.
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

	/**
	 * Cancels the current animator while running. FlipResetListener and FlipEndListener ignore
	 * cancellation, so stop does not reach onFlipEnd.
	 */
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
	}

	/**
	 * Clears running before notifying the host, so a second call skips the host step. Only forward
	 * flips restore alpha; a reverse fade already ends at 1.
	 */
	final void onFlipEnd() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(
						getAnimationId());
			}
		}
		if (!reverse) {
			boundView.setAlpha(1);
		}
		animator = null;

	}

	/**
	 * There is no isRunning guard, so each call runs startFlip again.
	 */
	@Override
	public void start() {
		if (boundView != null) {
			super.start();
			startFlip();
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
	}

	@Override
	public void onNotify(int what) {
		super.onNotify(what);
	}

}
