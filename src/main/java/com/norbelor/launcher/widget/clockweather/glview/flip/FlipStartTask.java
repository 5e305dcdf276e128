/*
 * Starts a FlipDigit's flip after a random delay of 0 to 99 ms, or 100 to 199 ms for a delayed
 * digit.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import java.util.Random;

class FlipStartTask implements Runnable
{
	final FlipDigit sprite;
	
	FlipStartTask(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void run()
	{
		Random random = new Random();
		final int delayed = (sprite.delayed ? 100 : 0) + Math.abs(random.nextInt()) % 100;
		sprite.startFlip(delayed); 				
	}
}
