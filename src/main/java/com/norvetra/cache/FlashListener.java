package com.norvetra.cache;

/**
 * Each callback receives the sprite it concerns; onProgress reports old against total.
 */
public interface FlashListener {
	
	public abstract void onProgress(FlashSprite sprite, int old, int total);
	public abstract void onLoaded(FlashSprite sprite);
	public abstract void onStop(FlashSprite sprite);
	public abstract void onFinish(FlashSprite sprite);
	
}
