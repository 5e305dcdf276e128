/*
 * Rocks a screen cell by rotating it around an axis on one of its edges. start calls
 * startRotation, which ends at once for cells more than one screen from the current one. Other
 * cells run a short swing through animateRotationWithDelay; RotateLoopListener then moves the axis
 * to the top edge, shifts angle by a full turn and starts animateRotation, whose
 * RotateAngleListener also sets the translation. RotateEndListener ends the effect through
 * onRotationEnd. While running, onRelease applies the translation and then the rotation.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;

@SuppressLint("NewApi")
public class RotateEffect extends GLAnimation {

	private TimedAnimator animator;
	private int startDelay = 0;
	
	boolean reverse;
	float angle = 0;
	/**
	 * Translation set by RotateAngleListener and RotateLoopListener; onRelease passes offsetX and
	 * offsetY as the second and third translate arguments.
	 */
	float offsetY = 0;
	float offsetX = 0;
	Vector3 leftPoint = new Vector3();
	Vector3 rightPoint = new Vector3();
	/**
	 * One shared instance, attached to every animateRotation animator.
	 */
	final AnimatorListener endListener = new RotateEndListener(this);

	public RotateEffect(int id, int type) {
		super(id, type);
	}
	
	private void resetState() {
		angle = 0;
		offsetY = 0;
		offsetX = 0;
	}

	/**
	 * Turn phase: the animator yields the angle itself, and RotateAngleListener recomputes the
	 * offsets on each update.
	 */
	void animateRotation(float from, float to, int duration) {
		animator = TimedAnimator.ofRange(from, to);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new RotateAngleListener(this));
		animator.addListener(endListener);
		animator.start();
	}

	/**
	 * The start delay comes from the startDelay field. The `delay` argument becomes the duration of
	 * the following full-turn phase.
	 */
	private void animateRotationWithDelay(float from, float to, int duration, int delay) {
		animator = TimedAnimator.ofRange(from, to);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setUpdateListener(new RotateValueListener(this));
		animator.addListener(new RotateLoopListener(this, delay));
		animator.start();
	}

	@Override
	public void onInit() {
	}

	private void startRotation() {
		// Only CellLayout views start an animator here.
		if (boundView instanceof CellLayout) {
			int index = ((CellLayout) boundView).getScreenIndex();
			int curr = AppState.sceneRenderer.getSceneLayout().getContentView().getCurrentIndex();
			// only screens next to the current one are animated
			if (Math.abs(index - curr) > 1) {
				// Distant screens finish immediately without any animator.
				onRotationEnd();
			} else {
				leftPoint.set(-1, boundView.getBottom(), 0);
				rightPoint.set(1, boundView.getBottom(), 0);
				// Reverse swings 0 to 25 in 250 ms and then turns for 250 ms; forward swings 0 to
				// -35 in 150 ms and then turns for 300 ms.
				if (reverse) {
					animateRotationWithDelay(0, 25, 250, 250);
				} else {
					animateRotationWithDelay(0, -35, 150, 300);
				}
			}
		}
	}

	/**
	 * Clears angle and offsets before each run; values[0] == 1 selects reverse.
	 */
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		resetState();
		reverse = values[0] == 1;
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		if (isRunning()) {
			if (animator != null) {
				animator.getValue();
			}
			GlMatrixManager.pushMatrix();
			// Translation is applied to the matrix before the rotation.
			if (offsetY != 0 || offsetX != 0) {
				GlMatrixManager.translate(0, offsetX, offsetY);
			}
			if (angle != 0) {
				GlMatrixManager.rotateToward(leftPoint, rightPoint, angle);
			}
			ShaderManager.refreshCurrent();
			// A drawing exception is printed, so the matrix is still popped.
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
		// Alpha is restored to 1 even when the effect is not running.
		boundView.setAlpha(1);
		if (isRunning()) {
			super.stop();
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
	}

	/**
	 * Ends once: running is cleared before the host is asked to stop this id, so a repeated call
	 * only clears animator.
	 */
	final void onRotationEnd() {
		if (isRunning()) {
			setRunning(false);
			boundView.setAlpha(1);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
		}
		animator = null;
	}

	@Override
	public void start() {
		// Ignored without a view or while running.
		if (boundView != null && !isRunning()) {
			super.start();
			startRotation();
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
