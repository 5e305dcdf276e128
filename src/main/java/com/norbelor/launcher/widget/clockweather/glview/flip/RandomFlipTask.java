/*
 * Starts an ImageFlipDigit's flip after a random delay of 0 to 99 ms. A draw of 0 becomes 200 ms
 * in startFlip.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import java.util.Random;

class RandomFlipTask implements Runnable
{
	final ImageFlipDigit digit;
	
	RandomFlipTask(ImageFlipDigit digit) {
		this.digit = digit;
	}
	
	@Override
	public void run()
	{
		Random random = new Random();
		final int delayed = Math.abs(random.nextInt()) % 100; 
		digit.startFlip(delayed); 				
	}
}
