/*
 * Plays a staged drop-in for an indicator sprite: it starts offset from its place, bounces past it
 * with rising alpha, then slides to offset zero. start() hides the view and calls prepareAndPlay,
 * which sets delay and start offset from the dot index and runs bounceIn; PlayListener then calls
 * slideIn and StopListener calls finishAnimation. onRelease draws the view translated by offsetY
 * while running.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.evtadex.engine.animation.animator.UpdateListener;
import com.c.a.f.shape.BitmapSprite;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.norbelor.scene3d.ui.indicator.BaseIndicator;

@SuppressLint("NewApi")
public class SlideView extends GLAnimation {
	public SlideView(int id, int type) {
		super(id, type);
	}
	private int delay = 0;
	private TimedAnimator animator;
	/**
	 * Static and overwritten by each prepareAndPlay, so all instances share the last value;
	 * BounceListener and stop() read it.
	 */
	static float startOffset = -0.25f;
	float offsetY = startOffset;
	private int itemCount;
	/**
	 * Last stage: decelerates from the current offset to 0 in 300 ms; StopListener finishes the
	 * animation on end or cancel.
	 */
	final void slideIn(){
		animator = TimedAnimator.ofRange(offsetY, 0);
		animator.setInterpolator(new DecelerateInterpolator(1.0f));
		animator.setDuration(300);
		animator.setUpdateListener(offsetListener);
		animator.addListener(finishListener);
		animator.start();
	}
	/**
	 * Runs 0 to 1.25 over 500 ms after the delay; BounceListener turns values above 1 into an
	 * overshoot capped at targetOffset.
	 */
	private void bounceIn(final float targetOffset) {
		animator = TimedAnimator.ofRange(0, 1.25f);
		animator.setDuration(500);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new BounceListener(this, targetOffset));
		animator.addListener(playListener);
		animator.start();
	}

	@Override
	public void onInit() {	
	}

	float alpha;
	final UpdateListener offsetListener = new OffsetListener(this);
	final AnimatorListener finishListener = new StopListener(this);
	final AnimatorListener playListener = new PlayListener(this);
	// later pages start higher up and later
	private void prepareAndPlay() {
		if(boundView instanceof BaseIndicator){
			 itemCount = ((BaseIndicator) boundView).getDotIndex();
			 // Each later dot starts 41 ms later: dot 0 waits 250 ms and dot 3 waits 373 ms.
			 delay = 250 + itemCount*41;
			final float dt = 12;
			float valueDt = Camera.pixelsToGl(Camera.applyUnitScale(dt));
			// The start offset grows with the dot index: with valueDt 10, dot 0 starts at -6.5 and
			// dot 2 at -19.5.
			startOffset = -(itemCount+1)*valueDt*0.65f; 
			offsetY = startOffset; 
			bounceIn(valueDt);
		}
	}	

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if(boundView==null)
			return;
		// While running, the view is drawn in a pushed matrix translated by offsetY; a draw error
		// is printed and the matrix is still popped.
		if (isRunning()) {
			float dx = 0, dy = 0;
			if(animator!=null){
				animator.getValue();
			}
			GlMatrixManager.pushMatrix();
			GlMatrixManager.translate(dx, dy + offsetY, 0);
			ShaderManager.refreshCurrent();
			try{
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			}catch(Exception e){
				e.printStackTrace();
			}
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
			return;
		}
		boundView.drawBegin();
		boundView.drawSelf();
		boundView.drawEnd();
	}

	@Override
	public void stop() {
		// Full alpha and the static start offset are restored even when not running; a held
		// animator is cancelled and dropped.
		boundView.setAlpha(1);
		offsetY = startOffset;
		if (isRunning()) {
			setRunning(false);
			if(animator!=null){
				animator.cancel();
				animator = null;
			}
		}
	}
	
	/**
	 * The isRunning guard makes the alpha reset and host removal happen once per run; the animator
	 * field is cleared either way.
	 */
	final void finishAnimation(){
		if (isRunning()) {
			setRunning(false);
			boundView.setAlpha(1);
			if (boundView != null && boundView.hasAnimationHostProvider())
				boundView.getAnimationHostProvider().removeAnimation(
						getAnimationId());
		}
		animator = null;
	}
	
	@Override
	public void start() {
		if (boundView == null || isRunning()) 
			return;
		super.start();
		alpha = 0;
		boundView.setAlpha(alpha);
		prepareAndPlay();
	}
	
	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
	}
}
