/*
 * Starts a flip with delay 0, which startFlip turns into its default 200 ms start delay.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

class FlipStartRunnable implements Runnable {
	final FlipDigitSprite sprite;

	FlipStartRunnable(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		this.sprite.startFlip(0);
	}
}
