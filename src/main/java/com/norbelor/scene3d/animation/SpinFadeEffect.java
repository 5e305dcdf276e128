/*
 * Spins and fades a bound view. setValues reads the start and end angle, the start and end alpha
 * and an optional sweep. start launches a TimedAnimator whose SpinFadeUpdater interpolates angle
 * and the view's alpha, and onRelease draws each frame. While running with a nonzero angle, an
 * FboViewGroup is captured into its FBO and drawn on a MeshSprite overlay through
 * TanxingNiuquShader; other views, or a zero angle, draw normally. SpinFadeListener calls
 * finishAnimation on end or cancel, which removes the effect from its host and settles alpha.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.shader2.TanxingNiuquShader;

@SuppressLint("NewApi")
public class SpinFadeEffect extends GLAnimation {
	private TimedAnimator animator;
	private float startAngle;
	private float endAngle;
	private float startAlpha;
	private float endAlpha;
	private boolean reverse;
	private int delay = 0;
	/**
	 * Defaults to 360 and is replaced when setValues receives a fifth value.
	 */
	private float sweepAngle;
	public SpinFadeEffect(int id, int type) {
		super(id, type);
		sweepAngle = 360;
	}

	@Override
	public void onInit() {
	}
	
	/**
	 * Replaces any previous animator with a decelerating 0-to-1 animator of the given duration in
	 * milliseconds, which SpinFadeUpdater maps onto angle and alpha.
	 */
	private void startAnimation(float startAngle, float endAngle, float startAlpha, float endAlpha, int duration) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setUpdateListener(new SpinFadeUpdater(this, startAngle, endAngle, startAlpha, endAlpha));
		animator.addListener(new SpinFadeListener(this));
		animator.start();
	}
	private void startDefaultAnimation() {
		// Fading out, which means the end alpha is 0, takes 400 ms; any other fade takes 500 ms.
		startAnimation(startAngle, endAngle, startAlpha, endAlpha, reverse ? 400 : 500);
	}
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		startAngle = values[0];
		angle = startAngle;
		endAngle = values[1];
		startAlpha = values[2];
		endAlpha = values[3];
		delay = 0;
		if (values.length > 4) {
			sweepAngle = values[4];
		}
		if (boundView != null) {
			boundView.setAlpha(startAlpha);
		}
		// reverse marks a fade to full transparency.
		if (endAlpha == 0f) {
			reverse = true;
		} else {
			reverse = false;
		}
	}
	/**
	 * Written by SpinFadeUpdater on every frame and read by onRelease to choose between the shader
	 * path and a plain draw.
	 */
	float angle = 0;
	/**
	 * Created on the first shader frame at the view's pixel position. Later frames move it by how
	 * far the view has moved since then.
	 */
	private MeshSprite overlay;
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		if (null != animator) {
			animator.getValue();
		}
		if (isRunning() && angle != 0) {
			GlMatrixManager.pushMatrix();
			// The shader is looked up before ShaderManager.recycle. The pooled shader is selected
			// again after the matrix is popped.
			TanxingNiuquShader tanxingShader = (TanxingNiuquShader) ShaderManager.getByName(TanxingNiuquShader.class.getName());
			ShaderManager.recycle();
			try {
				boundView.drawBegin();
				if (boundView instanceof FboViewGroup) {
					FboViewGroup fbvGroup = (FboViewGroup) boundView;
					fbvGroup.setCaptureBufferView(true);
					fbvGroup.setNeedReverseCoord(false);
					float fboY = fbvGroup.getFBOHeight();
					if (fboY == 0) {
						fboY = fbvGroup.getHeight();
					}
					float x = Camera.toPixelX(boundView.getLeft());
					float y = Camera.toPixelY(boundView.getTop());
					boundView.dispatchFboDraw(true, -Math.round(x), - (Camera.screenHeight - Math.round(fboY + y)), Camera.screenWidth, Camera.screenHeight);
					if (null == overlay) {
						overlay = new MeshSprite(20, 2);
						overlay.setCanTouch(false);
						
						overlay.layout(x - Camera.applyUnitScale(1f), y, fbvGroup.getFBOWidth(), fbvGroup.getFBOHeight());
						overlay.updateTexCoordsFlipV(0, 0, 1, 1, true);
						overlay.setNeedUpdateCoordBufferVbo(true);
						recordPosition();
					} else {
						float diffX = boundView.getLeft() - overlay.getLeft();
						float diffY = boundView.getTop() - overlay.getTop();
						// Translates only when the view has actually moved, so a still view does
						// not rebuild the overlay's coordinates.
						if (diffX != 0 || diffY != 0) {
							overlay.translateOffset(diffX, diffY, 0);
						}
					}
					float cx = overlay.getCenterX();
					float cy = overlay.getZ();
					float sy = overlay.getTop();
					float height = overlay.getHeightUnit();
					// The shader receives, in order: overlay centre x, overlay z, current angle,
					// height, top, two 1s, the sweep and the start angle.
					float[] args = new float[] {cx, cy, angle, height, sy, 1, 1, sweepAngle, startAngle};
					ShaderManager.setCurrent(tanxingShader);
					tanxingShader.setVertexData(args);
					overlay.drawTexture(fbvGroup.getFBOTextureId());
				} else {
					boundView.drawSelf();
				}
				boundView.drawEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlMatrixManager.popMatrix();
			ShaderManager.selectPooledShader();
		} else {
			boundView.drawBegin();
			boundView.drawSelf();
			boundView.drawEnd();
		}
	}
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (null != animator) {
				animator.cancel();
				animator = null;
			}
			if (null != overlay) {
				overlay.onDestroy();
				overlay = null;
			}
		} 
		// Runs even when the effect was not running. For a fade that does not end at 0, alpha
		// snaps to its target; a fade-out keeps whatever alpha it reached.
		if (endAlpha > 0) {
			if (boundView.getAlpha() != endAlpha) {
				boundView.setAlpha(endAlpha);
			}
		}
	}
	/**
	 * Called by SpinFadeListener on end or cancel. It removes the effect from its host once, and
	 * sets the final alpha only for targets above 0.
	 */
	final void finishAnimation() {
		if (isRunning()) {
			setRunning(false);
			if (null != boundView && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
			delay = 0;
		}
		if (endAlpha > 0 && null != boundView) {
			if (boundView.getAlpha() != endAlpha) {
				boundView.setAlpha(endAlpha);
			}
		}
	}
	@Override
	public void start() {
		// Starts only when a view is bound and the effect is idle, so repeated calls do not
		// restart a running spin.
		if (null != boundView && !isRunning()) {
			super.start();
			computeCenter();
			startDefaultAnimation();
		}
	}
	@Override
	public void onBind(BitmapSprite sprite) {
		bind(sprite);
	}
	private void computeCenter() {
		float cx = (boundView.getLeft() + boundView.getRight()) / 2;
	}
	@Override
	public void applyValues(float... values) {
		if (!isRunning() || null == values || values.length < 3) {
			return;
		}
	}
	@Override
	public void onNotify(int direction) {
		super.onNotify(direction);
	}
	@Override
	public void releaseView() {
		super.releaseView();
		if (null != overlay) {
			overlay.onDestroy();
			overlay = null;
		}
	}
}
