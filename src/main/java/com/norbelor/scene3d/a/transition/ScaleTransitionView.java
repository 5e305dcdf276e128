/*
 * Plays a scale-and-fade transition over a cell layout that has an open folder page.
 * startAnimation cancels any animator already started, builds a ValueAnimator that runs from 1 to
 * 0 over getDuration() with decelerate easing, and posts a ShowRunnable to start it on the UI
 * thread. ScaleUpdateListener writes scale, offsets, alpha and angle into this view's inherited
 * fields on each frame, and ScaleEndListener restores the layouts when the animator is cancelled
 * or ends. When the container has no open folder, no animator is built.
 */
package com.norbelor.scene3d.a.transition;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.transition.FadeZoomAnimationView;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

public class ScaleTransitionView extends FadeZoomAnimationView {
	public ScaleTransitionView(int fps, int maxKeyFrames) {
		super(fps, maxKeyFrames);
		// ScaleEndListener passes zoom to the folder layout's animation when the animator starts.
		this.zoom = 0.0F;
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void onNotify(int events) {
		super.onNotify(events);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void onBind(BitmapSprite view) {
		super.onBind(view);
	}

	@Override
	public void applyValues(float... values) {
		super.applyValues(values);
	}

	@Override
	public void onEvent(Object... events) {
		super.onEvent(events);
	}

	@Override
	public void startAnimation() {
		startAnimation2();
	}

	private void startAnimation2() {
		// Cancelling the old animator runs its listener's cancel path, so the scene is restored
		// before a new animator replaces it.
		if ((this.animation != null) && (this.animation.isStarted())) {
			this.animation.cancel();
		}

		// startView and endView are inherited fields. The result can be null, and ShowRunnable
		// checks for that before it starts anything.
		this.animation = createAnimation(this.container, new Object[] { this.startView, this.endView });
		GlMatrixManager.runOnUiThread(new ShowRunnable(this));
	}

	/**
	 * @param objs
	 *            params[0]--startView(BitmapSprite).<br>
	 *            params[1]--endView(BitmapSprite).
	 */
	@Override
	public Animator createAnimation(CellLayout container, Object... objs) {
		Animator va = null;
		// Only indexes 0 and 1 are read, so a non-null array needs at least two entries; a null
		// array gives a null animator.
		if (objs != null) {
			va = buildAnimation(container, (BitmapSprite) objs[0], (BitmapSprite) objs[1]);
		}
		return va;
	}

	private Animator buildAnimation(final CellLayout container, final BitmapSprite startView, final BitmapSprite endView) {
		if (endView != null) {
			// The two offsets lie on the target sprite's vertical centre line, from its top to its
			// bottom; without a target they keep their previous values.
			this.startOffset.set(endView.getCenterX(), endView.getTop(), 0.0F);
			this.endOffset.set(endView.getCenterX(), endView.getBottom(), 0.0F);
		}
		FolderPageView dropBar = container.getOpenFolder();
		if (dropBar == null) {
			return null;
		}
		// The value falls from 1 to 0, so listeners see progress shrink as the transition
		// advances.
		ValueAnimator va = ValueAnimator.ofFloat(1.0F, 0.0F);
		va.addUpdateListener(new ScaleUpdateListener(this, endView, container));
		va.addListener(new ScaleEndListener(this, startView, endView, container, dropBar));
		va.setInterpolator(new DecelerateInterpolator(1.0F));
		va.setDuration(getDuration());
		return va;
	}

	@Override
	public boolean isRunning() {
		// Reports false once super has stopped. While super runs with an animation, the answer is
		// animation.isStarted().
		if (super.isRunning() && this.animation != null) {
			return this.animation.isStarted();
		}
		return super.isRunning();
	}

	@Override
	public Animator getConfig() {
		return super.getConfig();
	}
}
