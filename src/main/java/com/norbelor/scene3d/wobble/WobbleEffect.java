/*
 * Wobbles a bound sprite by rotating it about a vertical axis through its center. start posts a
 * WobbleRunnable, which either swings the angle to -18 or starts a repeating shake. When the swing
 * ends, WobbleEndListener starts the shake, and SwingEndListener damps it on each repeat. The
 * listeners write the package-private angle, count and delay fields directly, and onRelease reads
 * currentAngle to rotate the view before drawing it.
 */
package com.norbelor.scene3d.wobble;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.animation.GLAnimation;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

@SuppressLint("NewApi")
public class WobbleEffect extends GLAnimation {
	TimedAnimator animator;
	int cycleCount = 0;
	int delay = 0;
	/**
	 * targetAngle starts at -18 and is restored to -18 by reset, by onInit and at the end of a
	 * swing.
	 */
	float targetAngle = -18;
	float currentAngle = 0;
	private Vector3 startPoint = new Vector3();
	private Vector3 endPoint = new Vector3();

	public WobbleEffect(int id, int type) {
		super(id, type);
	}

	/**
	 * start and end go to WobbleValueListener. delay is the startup delay passed to the animator,
	 * not the delay field.
	 */
	void swing(float start, float end, int duration, int delay) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.setUpdateListener(new WobbleValueListener(this, start, end));

		animator.addListener(new WobbleEndListener(this));

		animator.start();
	}

	void shake(int duration, int delay) {
		animator = TimedAnimator.ofRange(1, -1);
		animator.setDuration(duration);
		// repeats until the repeat listener cancels it
		animator.setRepeatCount(-1);
		animator.setRepeatMode(2);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.setUpdateListener(new SwingProgressListener(this));

		animator.addListener(new SwingEndListener(this));

		animator.start();
	}

	@Override
	public void onInit() {
		targetAngle = -18;
		cycleCount = 0;
	}

	private void postLoop() {
		Runnable r = new WobbleRunnable(this);

		GlMatrixManager.runOnUiThread(r);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);

		currentAngle = 0;
	}

	@Override
	public void onEvent(Object... events) {
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView != null) {

			if (isRunning() && animator != null) {
				animator.getValue();
			}
			// With a zero angle the view is drawn without any matrix change.
			if (isRunning() && currentAngle != 0) {
				GlMatrixManager.pushMatrix();
				if (currentAngle != 0) {
					GlMatrixManager.rotateToward(startPoint, endPoint,
							currentAngle);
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
	}

	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
		}
		// Unlike reset, stop always cancels and drops the animator, even when the effect is no
		// longer running.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * Clears the running state and restores the angle, target, count and delay, but only if the
	 * effect was running.
	 */
	final void reset() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
			delay = 0;
			currentAngle = 0;
			targetAngle = -18;
			cycleCount = 0;
		}
	}

	@Override
	synchronized public void start() {
		if (boundView != null && !isRunning()) {
			// Any leftover animator is cancelled before the new loop is posted.
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}
			super.start();
			updateCenter();

			// The loop is posted to the UI thread through GlMatrixManager rather than run here.
			postLoop();
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	// rotation axis: a vertical line through the view's horizontal center
	private void updateCenter() {
		float centerX = (boundView.getLeft() + boundView.getRight()) / 2.0f;

		startPoint.set(centerX, 1, 0);

		endPoint.set(centerX, -1, 0);
	}

	@Override
	public void applyValues(float... values) {
	}

	@Override
	public void onNotify(int action) {
		super.onNotify(action);
		if (action == 1) {
			reset();
		}
	}

}
