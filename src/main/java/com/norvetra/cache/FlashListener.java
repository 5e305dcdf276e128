package com.norvetra.cache;

/**
 * Each callback receives the sprite it concerns; onProgress reports currentFrame against frameCount.
 */
public interface FlashListener {
	
	public abstract void onProgress(FlashSprite sprite, int currentFrame, int frameCount);
	public abstract void onLoaded(FlashSprite sprite);
	public abstract void onStop(FlashSprite sprite);
	public abstract void onFinish(FlashSprite sprite);
	
}
