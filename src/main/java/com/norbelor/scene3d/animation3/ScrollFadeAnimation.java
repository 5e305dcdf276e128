/*
 * Rotates and fades a bound sprite while it scrolls across a boundary line, then springs it back.
 * onEvent supplies the bounds, applyValues turns each scroll offset into rotation and alpha, and
 * onRelease draws the sprite with them. start arms firstRun; the first onNotify afterwards posts
 * StartAnimRunnable to the UI thread, which animates back to rotation 0 and alpha 1, and
 * AnimEndListener then calls notifyHost. Later notifications go straight to notifyHost.
 */
package com.norbelor.scene3d.animation3;

import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.zenveza.Vector3;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScrollFadeAnimation extends AnimationViewBase {
	/**
	 * Rotation Center of left
	 */
	private Vector3 leftTransform;
	/**
	 * Rotation Center of right
	 */
	private Vector3 rightTransform;
	float rotation = 0.0F;
	float alpha = 1.0F;
	private float upperBound;
	private float lowerBound;
	private float thirdBound;
	private float fourthBound;
	private float scrollOffset;
	private ValueAnimator animator;
	private float startLeft;
	private float startTop;
	/**
	 * Set by start and consumed by getAndSet in onNotify, so only the first notification after a
	 * start launches the spring-back.
	 */
	private AtomicBoolean firstRun = new AtomicBoolean(true);

	
	public ScrollFadeAnimation(int id, int type) {
		super(id, type);
	}

	@Override
	public void onInit() {
		leftTransform = new Vector3();
		rightTransform = new Vector3();
		firstRun = new AtomicBoolean(true);
	}

	@Override
	public void onRelease() {
		final float curRotation = rotation;
		// The matrix is pushed only for a non-zero rotation, and the same captured value decides
		// the pop below, so push and pop stay paired.
		if(curRotation != 0){
			GlMatrixManager.pushMatrix();
			GlMatrixManager.rotateToward(leftTransform, rightTransform, curRotation);
			ShaderManager.refreshCurrent();
		}
		
		boundView.setAlpha(alpha);
		boundView.drawBegin();
		boundView.drawSelf();
		boundView.drawEnd();
		if(curRotation != 0){
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
	}

	@Override
	public void stop() {
		firstRun.set(false);
		
		if(boundView.getAlpha()<1){
			boundView.setAlpha(1);
		}
	}

	@Override
	public void onNotify(int notification) {
		super.onNotify(notification);
		if(firstRun.getAndSet(false)){
			GlMatrixManager.runOnUiThread(new StartAnimRunnable(this));
		}else{
			notifyHost();
		}
	}

	@Override
	public void start() {
		firstRun.set(true);
		updatePosition();
		// The rotation axis runs along the sprite's bottom edge from left to right corner, read
		// after updatePosition so it follows any move.
		leftTransform.set(boundView.getLeft(), boundView.getBottom(), 0);
		rightTransform.set(boundView.getRight(), boundView.getBottom(), 0);
	}

	@Override
	public void onBind(BitmapSprite boundView) {
		if (boundView == null) {
			throw new IllegalArgumentException("When bind an instance of GLAnimationView, it can't be null.");
		}

		bind(boundView);
		this.boundView = boundView;
		startLeft = boundView.getLeft();
		startTop = boundView.getTop();
	}

	AnimatorListenerAdapter animListener = new AnimEndListener(this);

	@Override
	public void applyValues(float... values) {
		if (values != null && values.length >= 1) {
			scrollOffset = values[0];
			// Sprite straddles upperBound: the part of one height unit past the line turns it up
			// to 90 degrees and fades it; e.g. 0.3 units past gives rotation 27 and alpha 0.7.
			if(boundView.getTop()+scrollOffset>upperBound&& boundView.getBottom()+scrollOffset<upperBound){
				final float alpha1 = (boundView.getTop()+scrollOffset-upperBound)/boundView.getHeightUnit() ;
				rotation = 90*alpha1;
				alpha = 1 - alpha1;
			}else if(boundView.getTop()+scrollOffset>lowerBound&& boundView.getBottom()+scrollOffset<lowerBound){
				final float alpha2 = (boundView.getTop()+scrollOffset-lowerBound)/boundView.getHeightUnit() ;
				rotation = -90 * (1 - alpha2);
				alpha = alpha2;
			}else{
				alpha = 1;
				rotation = 0;
			}
		}
	}

	@Override
	public void onEvent(Object... objects) {
		super.onEvent(objects);
		// Fewer than four arguments keep the previous bounds; a non-Float entry throws
		// ClassCastException on the cast.
		if (objects != null && objects.length >= 4) {
			upperBound = (Float) objects[0];
			lowerBound = (Float) objects[1];
			thirdBound = (Float) objects[2];
			fourthBound = (Float) objects[3];
		}
	}


	@Override
	public void updatePosition() {
		if (boundView == null || animationView == null || animationView==boundView) {
			return;
		}
		// Moves animationView by how far the sprite moved since the last call, then resets the
		// baseline; e.g. left going from 10 to 14 translates by 4 in x.
		final float nowLeft = boundView.getLeft();
		final float nowTop = boundView.getTop();
		final float posOffsetX = nowLeft - startLeft;
		final float posOffsetY = nowTop - startTop;
		startLeft = nowLeft;
		startTop = nowTop;
		if(posOffsetX!=0||posOffsetY!=0){
			animationView.translateOffset(posOffsetX, posOffsetY, 0);
		}
	}

	/**
	 * Reached when the spring-back ends or is cancelled, on later notifications, or when there is
	 * nothing to animate.
	 */
	final void notifyHost(){
		if(boundView!=null&& boundView.getAnimationHostProvider()!=null){
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			if(boundView.getAlpha()<1){
				boundView.setAlpha(1);
			}
		}
	}

	void animateTo(float startAngle, final float startAlpha, int delay) {
		if(rotation==0&&alpha==1){
			notifyHost();
		}else{
			final float startAngle1 = rotation;
			final float startAlpha1 = alpha;
			// Animates from the current rotation to startAngle over 200 ms after delay, while
			// FadeUpdateListener carries alpha from its current value to startAlpha.
			animator = ValueAnimator.ofFloat(startAngle1, startAngle);
			animator.addUpdateListener(new FadeUpdateListener(this, startAlpha1, startAlpha - startAlpha1));
			animator.addListener(animListener);
			animator.setInterpolator(new AccelerateInterpolator());
			final long duration = 200L;
			animator.setDuration(duration);
			animator.setStartDelay((long) delay);
			animator.start();
		}
	
	}
}
