/*
 * Plays a cached frame sprite over a bound view while fading that view's alpha in and out. start()
 * builds a 500 ms fade-in and posts it to the UI thread; when it begins, FadeInListener shows the
 * view and plays the sprite's sequence forward. onNotify() builds the matching fade-out: when it
 * starts, the sequence plays backwards from its last frame, and when it ends the view is hidden
 * and the host is asked to stop this animation by id. onRelease() draws the view once per frame
 * and steps the sprite each time.
 */
package com.norbelor.scene3d.animation.blink;

import android.annotation.SuppressLint;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashListener;
import com.norvetra.cache.FlashSprite;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norbelor.scene3d.shader2.FlashEffect;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;

/** 淡入淡出并播放帧动画精灵的动画视图 */
public class AnimatedSpriteView extends GLAnimation {
	
	/**
	 * Loaded lazily by getOrCreateSprite and handed back to FlashCache in stop(), so the next play
	 * loads it again.
	 */
	private FlashSprite animSprite;
	/**
	 * The begin methods set one of reversePlay and forwardPlay and clear the other; updateSprite
	 * clears a flag once its sequence runs out.
	 */
	private boolean reversePlay = false;
	private boolean forwardPlay = false;
	Animator fadeInAnim, fadeOutAnim;
	
	public AnimatedSpriteView(int id, int type) {
		super(id, type);
	}
	
	@Override
	public void setValues(float... v) {
		super.setValues(v);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		GlMatrixManager.pushMatrix();

		boundView.drawBegin();
		updateSprite();
		boundView.drawSelf();
		boundView.drawEnd();

		GlMatrixManager.popMatrix();
	}

	@Override
	public void stop() {
		super.stop();
		// Nulling the animators makes any runnable still queued on the UI thread find null and
		// start nothing.
		if (fadeInAnim != null) {
			fadeInAnim.cancel();
			fadeInAnim = null;
		}
		if (fadeOutAnim != null) {
			fadeOutAnim.cancel();
			fadeOutAnim = null;
		}
		if (animSprite != null) {
			FlashCache.release(animSprite);
			animSprite = null;
		}
	}

	@Override
	public void onNotify(int event) {
		super.onNotify(event);
		startFadeOut();
	}
	
	public void startFadeOut() {
		// A fade-out already running is cancelled and replaced, so a repeated notify restarts the
		// fade from alpha 1.
		if (fadeOutAnim != null && fadeOutAnim.isStarted())
			fadeOutAnim.cancel();
		fadeOutAnim = createFadeOut();
		fadeOutAnim.addListener(new FadeOutListener(this));
		// The runnable reads fadeOutAnim when it runs, so it starts whichever animator is current
		// at that moment.
		GlMatrixManager.runOnUiThread(new FadeOutRunnable(this));
	}

	@Override
	public void start() {
		super.start();
		if (isRunning()) {
			if (fadeInAnim != null && fadeInAnim.isStarted())
				fadeInAnim.cancel();
			fadeInAnim = createFadeIn();
			fadeInAnim.addListener(new FadeInListener(this));
			GlMatrixManager.runOnUiThread(new FadeInRunnable(this));
		}
	}

	@Override
	public void onBind(BitmapSprite sprite) {
		if (sprite == null) 
			throw new IllegalArgumentException(
					"When bind an instance of GLAnimationView, " +
					"it can't be null.");
		super.bind(sprite);
	}

	@Override
	public void applyValues(float... values) {
	}
	
	@Override
	public void onEvent(Object... args) {
		super.onEvent(args);
	}
	
	/**
	 * Called by FadeOutListener once the fade-out ends.
	 */
	final void onFadeOutEnd() {
		boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
	}
	
	private FlashSprite getOrCreateSprite() {
		if (animSprite == null) {
			animSprite = FlashCache.load(GlMatrixManager.appContext, 
					"sprite/menu-bg/", "zm_tx_dixiaicon.bin", true);
			animSprite.setName(FlashEffect.class.getName());
			// Half the bound view's width horizontally and the screen height vertically;
			// updateSprite applies this position on every draw.
			animSprite.setTranslation(boundView.getWidth() / 2f, 
					Camera.screenHeight);
		}
		return animSprite;
	}
	
	final void beginForwardPlay() {
		animSprite = getOrCreateSprite();
		animSprite.setListener((FlashListener)null);
		animSprite.playSequenceById(0);
		forwardPlay = true;
		reversePlay = false;
	}
	
	final void beginReversePlay() {
		animSprite = getOrCreateSprite();
		animSprite.setListener((FlashListener)null);
		animSprite.playSequenceById(0);
		// For a 10-frame sequence this jumps to frame 9, from which updateSprite steps back one
		// frame per draw.
		int lastIndex = animSprite.getFrameCount() - 1;
		animSprite.setFrameIndex(lastIndex);
		reversePlay = true;
		forwardPlay = false;
	}

	@SuppressLint("WrongCall")
	private void updateSprite() {
		if (animSprite == null)
			return;
		animSprite.applyTranslation();
		if (forwardPlay) {
			// Forward playback stops on the last frame and leaves the sprite showing it.
			boolean lastFrame = animSprite.isLastFrame();
			if (!lastFrame)
				animSprite.update();
			else
				forwardPlay = false;
		}
		if (reversePlay) {
			// From frame 2 the next draws show 1 and then 0; at 0 the index would be -1, so
			// reversePlay clears and frame 0 stays.
			int backIndex = animSprite.getCurrentFrame() - 1;
			if (backIndex < 0) 
				reversePlay = false;
			else
				animSprite.setFrameIndex(backIndex);
		}
	}
	
	private Animator createFadeIn() {
		Animator anim = ObjectAnimator.ofFloat(boundView, "alpha", 
				new float[]{0f, 1f});
		anim.setDuration(500L);
		return anim;
	}
	
	private Animator createFadeOut() {
		Animator anim = ObjectAnimator.ofFloat(boundView, "alpha", 
				new float[]{1f, 0f});
		anim.setDuration(500L);
		return anim;
	}
}
