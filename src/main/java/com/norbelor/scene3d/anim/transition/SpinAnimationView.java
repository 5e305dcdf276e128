/*
 * Animates a folder opening as a 900 ms spin, with no capture: the bound sprite draws itself as
 * usual. SpinUpdateListener rotates, scales and fades both the end sprite and the open folder view
 * around a vertical axis through the end sprite. onEvent supplies the container and sprites, and
 * start() builds the animator and posts SpinStartTask to the UI thread. SpinEndListener restores
 * visibility, rebinds and detaches when the run ends or is cancelled.
 */
package com.norbelor.scene3d.anim.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

/**
 * GLAnimationView that opens folder in spin way.
 */
public class SpinAnimationView extends TimedAnimation {

	// =============================================================
	// Public section
	// =============================================================

	/**
	 * Contsruct a GLAnimationView that opens folder in spin way.
	 */
	public SpinAnimationView(int id, int type) {
		super(id, type);
		setDuration(900);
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
		// The current shader is refreshed on both sides of the sprite's own draw.
		ShaderManager.refreshCurrent();
		this.boundView.drawBegin();
		this.boundView.drawSelf();
		this.boundView.drawEnd();
		ShaderManager.refreshCurrent();
	}

	@Override
	public void stop() {
		super.stop();

	}

	@Override
	public void onNotify(int action) {
		super.onNotify(action);

		detachFromHost();
	}

	@Override
	public void start() {
		super.start();

		if (isRunning()) {
			startAnimation();
		}
	}

	@Override
	public void releaseView() {
		super.releaseView();
		// If the end sprite is still alive, it is removed from its parent with bitmap recycling
		// turned off, and the container's animating flag is cleared.
		if (endView != null && !endView.isDestroied()) {
			endView.setCanRecycleBmp(false);
			endView.getParent().removeChild(endView, true);
		}
		if (host != null) {
			host.setAnimatingIn(false);
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		if (view == null) {
			throw new IllegalArgumentException(
					"When bind an instance of GLAnimationView, it can't be null.");
		}
		this.bind(view);
	}

	@Override
	public void applyValues(float... values) {

	}

	@Override
	public void onEvent(Object... objects) {
		super.onEvent(objects);
		if (objects != null) {
			// Arguments map by position to the container, the start sprite and the end sprite;
			// missing ones keep their previous values.
			if (objects.length > 0) {
				this.host = (CellLayout) objects[0];
			}
			if (objects.length > 1) {
				this.startView = (BitmapSprite) objects[1];
			}
			if (objects.length > 2) {
				this.endView = (BitmapSprite) objects[2];
			}
		}
	}

	/**
	 * Cancels a started animator and removes this animation from the bound view's host provider;
	 * SpinEndListener calls it after rebinding to the folder view.
	 */
	final void detachFromHost() {
		if (this.animation != null && this.animation.isStarted()) {
			this.animation.cancel();
		}

		this.boundView.getAnimationHostProvider()
				.removeAnimation(this.getAnimationId());
	}

	public void startAnimation() {
		if (this.animation != null && this.animation.isStarted()) {
			this.animation.cancel();
		}
		// Returns null when the container has no open folder, and SpinStartTask then starts
		// nothing.
		this.animation = createAnimation(this.host, new Object[] {
				this.startView, this.endView });

		GlMatrixManager.runOnUiThread(new SpinStartTask(this));
	}

	public Animator createAnimation(CellLayout host, Object... objects) {
		return buildAnimation(host, (BitmapSprite) objects[0],
				(BitmapSprite) objects[1]);
	}

	// ==============================================================
	// Private methods
	// ==============================================================
	private Animator buildAnimation(CellLayout host,
			final BitmapSprite start, final BitmapSprite end) {
		// startPoint and endPoint span the end sprite's height at its centre X; the listeners use
		// them as the rotation axis.
		startPoint.set(end.getCenterX(), end.getTop(), 0);
		endPoint.set(end.getCenterX(), end.getBottom(), 0);
		final FolderPageView hostView = host.getOpenFolder();

		ValueAnimator animator;
		if (hostView == null) {
			animator = null;
		} else {
			animator = ValueAnimator.ofFloat(0f, 1f);

			final long d = getDuration();
			animator.addUpdateListener(new SpinUpdateListener(this, end, hostView, host));
			animator.addListener(new SpinEndListener(this, start, hostView, host, end));
			// Runs the fraction through the overshoot curve, which goes a little past 1 before
			// settling at 1.
			animator.setInterpolator(new OvershootInterpolator2(this, d));
			animator.setDuration(d);
		}
		return animator;
	}

	private CellLayout host;
	private BitmapSprite startView, endView;
	Vector3 startPoint = new Vector3();
	Vector3 endPoint = new Vector3();

	@Override
	public Animator getConfig() {
		return animation;
	}

	Animator animation;
}
