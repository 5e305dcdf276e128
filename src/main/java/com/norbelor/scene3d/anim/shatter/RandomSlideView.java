/*
 * Plays an entrance for an indicator sprite that rises from a random point in the lower half of
 * the view, bounces, then settles at offset zero. start() hides the view and calls prepareAndPlay,
 * which runs animateTo; RandomBounceListener then calls bounceIn, RandomPlayListener calls
 * slideIn, and RandomStopListener calls finishAnimation. Each stage replaces the single animator
 * field, and the listener classes write offsetY and alpha. onRelease translates the view by
 * offsetY while running.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.util.Log;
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
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.indicator.BaseIndicator;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.Random;

@SuppressLint("NewApi")
public class RandomSlideView extends GLAnimation {
	public RandomSlideView(int id, int type) {
		super(id, type);
	}
	/**
	 * Start delay in ms for the rise and bounce: 350 from prepareAndPlay, cleared to 0 by
	 * RandomBounceListener before the bounce.
	 */
	int delay = 0;
	private TimedAnimator animator;
	/**
	 * Static, so shared by every instance; RandomBounceListener overwrites it with the offset
	 * reached, and stop() resets offsetY to it.
	 */
	static float startOffset = -0.25f;
	float offsetY = startOffset;
	private int itemCount;
	/**
	 * Last stage: decelerates from the current offset to 0 in 200 ms; RandomStopListener finishes
	 * the animation on end or cancel.
	 */
	final void slideIn(){
		animator = TimedAnimator.ofRange(offsetY, 0);
		animator.setInterpolator(new DecelerateInterpolator(1.0f));
		animator.setDuration(200);
		animator.setUpdateListener(offsetListener);
		animator.addListener(finishListener);
		animator.start();
	}
	/**
	 * First stage: after the delay, a 0..1 animator feeds RandomLerpListener; its end starts the
	 * bounce.
	 */
	private void animateTo(final float startY, final float endY, final float sAlpha, final float eAlpha,final int duration, final int delay) {
		animator = TimedAnimator.ofRange(0, 1.0f);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new RandomLerpListener(this, startY, endY, sAlpha, eAlpha));
		animator.addListener(new RandomBounceListener(this));
		animator.start();
	}
	/**
	 * Middle stage: 0 to 1.35 over 300 ms with the given offset cap; playListener starts slideIn
	 * when it ends.
	 */
	void bounceIn(final float targetOffset){
		animator = TimedAnimator.ofRange(0, 1.35f);
		animator.setDuration(300);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new HostAlphaUpdater(this, targetOffset));
		animator.addListener(playListener);
		animator.start();

	}
	@Override
	public void onInit() {	
	}

	float alpha;
	/**
	 * Created once per instance and reused by each run of slideIn and bounceIn.
	 */
	final UpdateListener offsetListener = new RandomOffsetListener(this);
	final AnimatorListener finishListener = new RandomStopListener(this);
	final AnimatorListener playListener = new RandomPlayListener(this);
	// starts from a random row in the lower half of the view; duration is clamped to 350 or 400..500 ms
	private void prepareAndPlay() {
		if(boundView instanceof BaseIndicator){
			itemCount = ((BaseIndicator) boundView).getDotIndex();
			// The lower half of 88% of the view height is split into getCountX() equal bands, and
			// one band is picked at random.
			final int numbers = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountX();
			delay = 350;
			float viewHeight = Camera.getViewHeight()*0.88f;
			float halfHeight = viewHeight*0.5f;
			float dy = halfHeight/numbers;
			Random random = new Random();
			int nth = random.nextInt();
			nth = Math.abs(nth)%numbers;
			// Three percent of the view height: the rise ends this far past zero, and it also
			// enlarges the duration divisor.
			float heightDt = 0.03f*Camera.getViewHeight();
			// Half the scaled height, plus nth bands, plus 1 to 100 percent of one band; e.g. view
			// 1000 scaled to 880, 4 bands of 110, nth 2 and fraction 0.5 give 440 + 220 + 55 =
			// 715.
			offsetY = viewHeight*0.5f + nth*dy + dy*(Math.abs(random.nextInt())%100+1)/100f;
			alpha = 0.2f;
			// The view is hidden while the rise raises alpha from 0.2 to 1.
			boundView.setAlpha(0);
			// The duration grows with the start offset. With offset 812.5 and a divisor of about
			// 1034, the duration is 550 and is clamped to 500. A duration of 300 becomes 350.
			int duration = (int)(700*offsetY/(viewHeight+heightDt));
			duration = duration<400?350:(duration>500?500:duration);
			if(Logger.isEnabled())
				Log.i("GLXXXXXX", " **** d " + duration + ", starty " + offsetY + ",at " + itemCount + ", p " + nth);
			// The rise overshoots to -heightDt; slideIn later brings the offset to 0.
			animateTo(offsetY, -heightDt, alpha, 1, duration, delay);
		}
	}	

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if(boundView==null)
			return;
		// While running, the view is drawn in a pushed matrix translated by offsetY, with the
		// shader refreshed after both push and pop; a draw error is printed and the matrix is
		// still popped.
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
		// When not running the view is drawn in place with no offset.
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
	 * Called by the listeners on end or cancel; the isRunning guard makes the alpha reset and host
	 * removal happen once per run.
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
		// The view is hidden before prepareAndPlay so it is not seen at rest before the rise
		// begins.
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
