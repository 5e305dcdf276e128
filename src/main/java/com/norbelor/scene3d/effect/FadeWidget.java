/*
 * Fades and shrinks a bound GL view over a short timed animation and redraws it each frame with
 * the current alpha and scale. start samples the bound view, sets up a glow sprite over a
 * FolderView's left panel, and starts a 150 ms animator. FadeUpdater feeds alpha and scale,
 * onRelease draws with them, and FadeStateListener calls finishAnimation when the animator ends or
 * is cancelled.
 */
package com.norbelor.scene3d.effect;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.engine.core.loader.TextureLoader;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;

@SuppressLint("NewApi")
public class FadeWidget extends GLAnimation {
	private boolean isFboView;
	/**
	 * True only when the bound view is a FolderView whose left panel exists; it selects the
	 * layered draw in onRelease.
	 */
	private boolean hasSource;
	TimedAnimator animator;
	private GLBaseView sourceSprite;
	private GLBaseView overlaySprite;
	private BitmapSprite glowView;
	/**
	 * Written by FadeUpdater, and reset to 1 by setValues and start.
	 */
	float alpha;
	float scale;

	public FadeWidget(int id, int type) {
		super(id, type);
	}

	/**
	 * The animator runs from 0 to 1 over duration milliseconds, with the repeat settings passed to
	 * the engine as given.
	 */
	private void runAnimation(int duration) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setRepeatCount(2);
		animator.setRepeatMode(2);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new FadeUpdater(this));
		animator.addListener(new FadeStateListener(this));
		animator.start();
	}

	@Override
	public void onInit() {
	}

	private void startFade() {
		runAnimation(150);
	}

	@Override
	public void setValues(float... value) {
		super.setValues(value);
		alpha = 1;
		scale = 1;
	}

	@Override
	public void onEvent(Object... msgs) {
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView != null) {
			if (animator != null) {
				animator.getValue();
			}
			// Outside a run the view is drawn as is, with no scaling or alpha.
			if (!this.isRunning()) {
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			} else {
				GlMatrixManager.pushMatrix();
				if (this.scale != 1) {
					GlMatrixManager.scaleAt(scale, scale, scale, boundView
							.getCenterX(), boundView.getCenterY(), boundView
							.getZ());
				}
				ShaderManager.refreshCurrent();
				boundView.drawBegin();
				if (!this.hasSource) {
					boundView.drawSelf();
				} else {
					FolderView folder = (FolderView) boundView;
					folder.getIcon().drawSelf();
					folder.getText().drawSelf();
					if (overlaySprite != null) {
						overlaySprite.drawSelf();
					}
					if (glowView != null) {
						glowView.setAlpha(1 - alpha);
						glowView.drawSelf();
					}
					sourceSprite.setAlpha(alpha);
					sourceSprite.drawSelf();
					GLBaseView notification = folder.getNotification();
					if (notification != null) {
						notification.drawSelf();
					}
				}
				boundView.drawEnd();
				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			}
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			// Panel alphas are reset to 1, undoing the alpha that onRelease set on the left panel.
			if (sourceSprite != null) {
				sourceSprite.setAlpha(1);
			}
			if (overlaySprite != null) {
				overlaySprite.setAlpha(1);
			}
		}
	}

	@Override
	public void applyValues(float... value) {

	}

	final void finishAnimation() {
		// The isRunning guard lets only the first call detach the animation from its host.
		if (!this.isRunning()) {
			return;
		}
		this.setRunning(false);
		if (boundView != null && boundView.hasAnimationHostProvider()) {
			boundView.getAnimationHostProvider().removeAnimation(
					this.getAnimationId());
		}
	}

	@Override
	public void start() {
		if (boundView != null) {
			if (isRunning()) {
				return;
			}
			super.start();
			alpha = 1;
			scale = 1;
			isFboView = boundView instanceof FolderView;
			hasSource = false;
			if (isFboView) {
				sourceSprite = ((FolderView) boundView).getLeftPanel();
				hasSource = sourceSprite != null;
				if (hasSource) {
					overlaySprite = ((FolderView) boundView).getRightPanel();
					// The glow is created once and laid out over the left panel in pixels; on
					// later starts it is only moved to the panel's left and top.
					if (glowView == null) {
						glowView = new BitmapSprite();
						float x = Camera.toPixelX(sourceSprite
								.getLeft());
						float y = Camera.toPixelY(sourceSprite
								.getTop());
						float width = sourceSprite.getWidth();
						float height = sourceSprite.getHeight();
						glowView.layout(x, y, width, height);
						glowView.setTexture(TextureLoader.loadTexture(
								"icon_onclick.png", 0));
					} else {
						glowView.translateTo(sourceSprite.getLeft(),
								sourceSprite.getTop());
					}
				}
			}
			this.startFade();
		}
	}

	@Override
	public void onBind(BitmapSprite v) {
		super.bind(v);
	}

	@Override
	public void onNotify(int what) {
		super.onNotify(what);
	}

	@Override
	public void releaseView() {
		super.releaseView();
		// Destroying the glow here means the next start builds it anew.
		if (glowView != null) {
			glowView.onDestroy();
			glowView = null;
		}
	}
}
