/*
 * Plays a full-screen opening effect over a bound view: two gradient meshes cover the top and
 * bottom halves, and a frame sequence from a raw resource plays on top after a 300 ms wait.
 * onRelease acts as the clock, advancing the sequence at most once per 25 ms and, from frame 8,
 * fading the shades and moving them apart. After the last frame a short countdown in onRelease
 * calls finish(), which removes the animation. onBind creates the meshes, so it must precede
 * start(), which resets all of this state.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.ColorMesh;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashSprite;
import com.norbelor.scene3d.shader2.FlashEffect;

@SuppressLint("NewApi")
public class SplashOverlay extends GLAnimation {
	public SplashOverlay(int animationId, int repeatCount) {
		super(animationId, repeatCount);
	}
	private ValueAnimator animator;
	@Override
	public void onInit() {	
	}
	/**
	 * -1 means unset; onRelease records the first running draw time, and the 300 ms wait is
	 * measured from it.
	 */
	private long startTime = -1;
	private long lastFrameTime = -1;
	private ColorMesh topShade;
	private ColorMesh bottomShade;
	/**
	 * Shade opacity: 1 at start, lowered from frame 8; while it stays at 1 the bound view is not
	 * drawn.
	 */
	private float alpha;
	private FlashSprite binAnimation;
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if(boundView==null){
			return;
		}
		if(isRunning()){
			if(startTime==-1){
				startTime = System.currentTimeMillis();
			}
			if(lastFrameTime==-1){
				markFrameTime();
			}
			if(alpha<1.0f){
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			}
			topShade.onDraw();
			bottomShade.onDraw();
			// The sequence waits 300 ms after the first running draw and stops advancing once the
			// countdown begins.
			if(!finishing && binAnimation!=null && System.currentTimeMillis()-startTime>300){
				if(!binAnimation.isLastFrame()){
					binAnimation.applyTranslation();
					if(frameDue()){
						markFrameTime();
						binAnimation.update();
						int curFrame = binAnimation.getCurrentFrame();
						// from frame 8 on, fade the shades out and slide them apart
						if(curFrame>=8){
							// dt runs from 0 at frame 8 toward 1 and needs more than 9 frames;
							// e.g. with 20 frames, frame 14 gives 6/11, so alpha is about 0.45.
							float dt = (float)(curFrame-8)/(binAnimation.getFrameCount()-9);
							alpha = 1 - dt;
							topShade.setAlpha(alpha);
							bottomShade.setAlpha(alpha);
							float valueDt = Camera.getViewHeight()/2;
							// The shades move in opposite directions by dt of half the view
							// height, parting from the middle.
							topShade.translateCanvasTo(0, valueDt*dt);
							bottomShade.translateCanvasTo(0, -valueDt*dt);
						}
					}
				}
				else
				{
					beginFinish();
				}
			}
		}
		// finish() runs on the sixth call counting the one that saw the last frame, so the shades
		// keep drawing briefly.
		if(finishing){
			frameCount++;
			if(frameCount>5){
				finish();
			}

		}
	}
	// frames advance at most once every 25 ms
	private boolean frameDue() {
		return System.currentTimeMillis()-lastFrameTime>=25;
	}
	private void markFrameTime() {
		lastFrameTime = System.currentTimeMillis();
	}
	/**
	 * The base stop runs first, then any held value animator is cancelled.
	 */
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if(animator!=null){
				animator.cancel();
				animator = null;
			}
		}
	}
	
	/**
	 * Clears running and the start time and removes this from the host; later calls do nothing.
	 */
	private void finish() {
		if (isRunning()) {
			setRunning(false);
			startTime = -1;
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(
						getAnimationId());
			}
		}
	}
	private boolean finishing;
	private int frameCount;
	final void beginFinish(){
		finishing = true;
		frameCount = 0;
	}
	
	@Override
	public void setValues(float... values) {
		
	}
	@Override
	public void start() {
		if (boundView == null){
			return;
		}
		if(animator!=null){
			animator.cancel();
			animator = null;
		}
		super.start();
		alpha = 1f;
		// Opaque, untranslated shades make each replay start fully covered.
		topShade.setAlpha(alpha);
		bottomShade.setAlpha(alpha);
		topShade.setTranslateCanvasDefaultValue();
		bottomShade.setTranslateCanvasDefaultValue();
		// Resetting the times to -1 makes onRelease record fresh ones on the first running draw.
		lastFrameTime = -1;
		startTime = -1;
		frameCount = 0;
		finishing = false;
		// The sequence is loaded once, centred on the screen, and kept between runs until
		// releaseView destroys it.
		if(binAnimation==null){
			binAnimation = FlashCache.loadChecked(GlMatrixManager.appContext, "raw/", "zm_kaiping.bin", false, true);
			binAnimation.setName(FlashEffect.class.getName());
			binAnimation.setTranslation(Camera.screenWidth/2, Camera.screenHeight/2);
		}
		if(binAnimation!=null){
			// Each start replays sequence 0 from the cached instance.
			binAnimation.playSequenceById(0);
		}
		
	}
	
	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
		screenWidth = Camera.screenWidth;
		screenHeight = Camera.screenHeight;
		recordPosition();
		topShade = new ColorMesh();
		bottomShade = new ColorMesh();
		// Each mesh reaches 10 units beyond three screen edges, and the two overlap by 20 units at
		// the middle.
		topShade.layoutColors(-10,-10, Camera.screenWidth+20, Camera.screenHeight/2+20, new int[]{0xff000000,0x8f000000});
		bottomShade.layoutColors(-10,Camera.screenHeight/2-10, Camera.screenWidth+20, Camera.screenHeight/2+20, new int[]{0x8f000000,0xff000000});
	}
	private float screenWidth;
	private float screenHeight;
	final Animator.AnimatorListener animatorListener = new StopOnEndListener(this);
	@Override
	public void applyValues(float... values) {
		
	}
	@Override
	public void releaseView() {
		// Destroys the sequence and both meshes; onBind must run again before start() uses the
		// meshes.
		super.releaseView();
		if(binAnimation!=null){
			binAnimation.destroy();
			binAnimation = null;
		}
		if(bottomShade!=null){
			bottomShade.onDestroy();
			bottomShade = null;
		}
		if(topShade!=null){
			topShade.onDestroy();
			topShade = null;
		}
	}

	


}
