/*
 * Runnable that starts a FlipDigit's flip with delay 0, which startFlip turns into 200 ms.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

class ImmediateFlipTask implements Runnable
{
	final FlipDigit sprite;
	
	ImmediateFlipTask(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void run()
	{
		sprite.startFlip(0);			
	}
}
