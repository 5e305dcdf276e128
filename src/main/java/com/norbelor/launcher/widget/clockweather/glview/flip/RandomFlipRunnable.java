/*
 * Starts a flip after base + |nextInt| % 100 ms, where base is 100 when offsetEnabled and 0
 * otherwise. For example, 1234567 gives 67 ms, or 167 ms with offsetEnabled; a result of 0 or less
 * becomes startFlip's 200 ms.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import java.util.Random;

class RandomFlipRunnable implements Runnable {
	final FlipDigitSprite sprite;

	RandomFlipRunnable(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		Random r = new Random();
		int base = this.sprite.offsetEnabled ? 100 : 0;
		int delay = base + Math.abs(r.nextInt()) % 100;
		this.sprite.startFlip(delay);
	}
}
