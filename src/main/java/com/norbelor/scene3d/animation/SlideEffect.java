/*
 * Turns the bound view about a vertical axis through its centre by progress, animated with a
 * nineoldandroids ValueAnimator. setValues stores startOffset and endOffset. start positions the
 * axis and runs animateSlide, which passes both offsets to ScaleLerpUpdater over a 0..1 animator.
 * animateRecover eases progress back to 0 with SlideValueListener. onRelease draws rotated only
 * while running with non-zero progress, and onSlideEnd ends the effect with the host.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

@SuppressLint("NewApi")
public class SlideEffect extends GLAnimation {

	private ValueAnimator animator;
	private int delay = 0;
	private Vector3 leftPoint = new Vector3();
	private Vector3 rightPoint = new Vector3();
	
	/**
	 * Rotation amount passed to rotateToward; it starts at values[0].
	 */
	float progress = 0;
	private float endOffset;

	private float startOffset;
	

	public SlideEffect(int width, int height) {
		super(width, height);
	}

	/**
	 * Eases from the current progress back to 0 over 250 ms.
	 */
	final void animateRecover() {
		animator = ValueAnimator.ofFloat(progress, 0);
		animator.setDuration(250);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new SlideValueListener(this));
		animator.addListener(new HostFinishListener(this));
		animator.start();
	}

	private void animateSlide(float from, float to, int duration) {
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay((long) this.delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ScaleLerpUpdater(this, from, to));
		animator.addListener(new HostReverseListener(this));
		animator.start();
	}

	@Override
	public void onInit() {
	}

	private void startSlide() {
		animateSlide(startOffset, endOffset, 250);
	}

	/**
	 * values[0] is both the initial progress and the slide start, and values[1] is the slide end,
	 * so at least two values are required.
	 */
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		progress = startOffset = values[0];
		endOffset = values[1];
		delay = 0;
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		// When idle or at zero progress, the view is drawn without a matrix push or shader
		// refresh.
		if (!isRunning() || progress == 0) {
			boundView.drawBegin();
			boundView.drawSelf();
			boundView.drawEnd();
			return;
		}
		GlMatrixManager.pushMatrix();
		// The axis is recomputed on every draw so it follows the view's current edges and canvas
		// translation.
		updatePoints();
		GlMatrixManager.rotateToward(leftPoint, rightPoint, progress);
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
	}

	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			// Only a started animator is cancelled.
			if (animator != null && animator.isStarted()) {
				animator.cancel();
			}
		}
	}

	/**
	 * Clears running before the host stop, so repeated calls do nothing, and restores full alpha.
	 */
	final void onSlideEnd() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null) boundView.setAlpha(1);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
		}
	}

	private void updatePoints() {
		// The axis is vertical at the centre x; for example, left 0, translate 1 and right 2 give
		// x = 1.5, with y running from 1 to -1.
		float x = (boundView.getLeft() + boundView.getTranslateCanvasX() + boundView.getRight()) / 2;
		leftPoint.set(x, 1, 0);
		rightPoint.set(x, -1, 0);
	}

	@Override
	public void start() {
		// Ignored without a view or while running.
		if (boundView != null && !isRunning()) {
			super.start();
			updatePoints();
			startSlide();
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
