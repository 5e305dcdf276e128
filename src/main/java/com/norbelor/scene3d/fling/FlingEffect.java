/*
 * Slides a bound sprite back from a fling offset to its resting place. applyValues converts the
 * pixel offset to GL units and sets the duration, and start launches the frame animator. Each
 * onRelease call either draws the view translated by the share of the offset still left, or, once
 * the animator or the effect has stopped, ends the effect through the host provider and draws the
 * view in place.
 */
package com.norbelor.scene3d.fling;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

public class FlingEffect extends GLAnimation {
	
	private float offsetX, offsetY;
	private Animator animator;

	public FlingEffect(int id, int type) {
		super(id, type);
		this.animator = new FrameAnimator()
				.setDuration(300)
				.setUseDefaultInterpolator(true);
	}
	
	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		if (boundView != null) {
			
			if (isRunning()&&animator.isRunning()) {				
				// slide from the fling offset back to the resting position
				float progress = animator.getValue();
				GlMatrixManager.pushMatrix();
				// An offset of 0.5 at progress 0.25 leaves the view 0.375 units out.
				GlMatrixManager.translate(offsetX * (1 - progress), offsetY * (1 - progress), 0);
				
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
			}else {
				stopEffect();				
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			}
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
		offsetX = Camera.pixelsToGl(values[0]);
		offsetY = -Camera.pixelsToGl(values[1]);
		// The fling distance in pixels is clamped to 300..500: (300, 400) gives 500, while (100,
		// 0) is raised to 300.
		animator.setDuration((int) Math.max(Math.min(Math.hypot(values[0], values[1]), 500), 300));
	}

	@Override
	public void start() {
		if (boundView != null && !isRunning()) {
			super.start();
			if (animator != null) {
				animator.start();
			}
		}
	}
	
	private void stopEffect() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null&&boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
		}
	}

}
