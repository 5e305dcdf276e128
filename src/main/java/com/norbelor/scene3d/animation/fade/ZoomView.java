/*
 * Shrinks the bound view toward its center over a 300 ms frame animator, then stops itself.
 * start() starts both this animation and zoomAnim. Each onRelease draws the view scaled by 1 minus
 * the animator's progress. Once zoomAnim is no longer running, the next draw reports completion to
 * the host provider instead of drawing.
 */
package com.norbelor.scene3d.animation.fade;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.c.a.f.shape.BitmapSprite;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

public class ZoomView extends GLAnimation {
	
	private Animator zoomAnim  = new FrameAnimator().setDuration(300)
			.setUseDefaultInterpolator(true);
	
	public ZoomView(int id, int type) {
		super(id, type);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		if (boundView == null)
			return;
		if (this.isRunning() && zoomAnim.isRunning()) {
			float progress = zoomAnim.getValue();
			GlMatrixManager.pushMatrix();
        	// Progress 0.25 draws the view at 75% size; at 1 it shrinks to nothing.
        	GlMatrixManager.scaleAt(1f - progress, 1f - progress, 1f, 
        			boundView.getCenterX(), boundView.getCenterY(), 
        			boundView.getZ());
			ShaderManager.refreshCurrent();
			// Drawing errors are caught between push and pop, so popMatrix still runs and the
			// matrix stack stays balanced.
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
			// 没有启动动画则直接完成
			try {
				finishZoom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBind(BitmapSprite sprite) {
		super.bind(sprite);
	}

	@Override
	public void applyValues(float... values) {
	}
	
	@Override
	public void start() {
		if (boundView == null || this.isRunning())
			return;
		super.start();
		if (zoomAnim != null)
			zoomAnim.start();
	}

	private void finishZoom() {
		// The running check makes finishZoom act once; later frames return here.
		if (!this.isRunning())
			return;
		setRunning(false);
		if (boundView != null && boundView.hasAnimationHostProvider()) {
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
	}

}
