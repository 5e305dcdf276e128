/*
 * Runnable that starts an ImageFlipDigit's flip with the start delay fixed when the task is built.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

class DelayedFlipTask implements Runnable
{
	final ImageFlipDigit digit;
	final int delay;
	
	DelayedFlipTask(ImageFlipDigit digit, int delay) {
		this.digit = digit;
		this.delay = delay;
	}
	
	@Override
	public void run()
	{
		digit.startFlip(delay);			
	}
}
