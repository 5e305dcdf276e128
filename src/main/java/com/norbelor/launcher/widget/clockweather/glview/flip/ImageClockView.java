/*
 * Lays out an hours-minutes clock as five ImageFlipDigit sprites built from image assets, the
 * colon included, and flips the digits whose values change. layout rebuilds all the sprites and
 * then replays the stored time. setTime splits hours and minutes into digits and staggers their
 * flips.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.lannonia.Camera;
import com.c.a.f.shape.FboViewGroup;

public class ImageClockView extends FboViewGroup
{	
	private ImageFlipDigit hourTens;
	private ImageFlipDigit hourOnes;
	private ImageFlipDigit colon;
	private ImageFlipDigit minuteTens;
	private ImageFlipDigit minuteOnes;
	
	private int pendingMinute = -1;
	private int pendingHour = -1;
	
	private boolean laidOut;
	
	public ImageClockView() 
	{
		super();
	}

	public ImageClockView(FboViewGroup parent)
	{
		super(parent);
	}
	
	/**
	 * The width handed to the parent layout is the total span that layoutDigits returns, not the
	 * cell width.
	 */
	@Override
	public void layout(float x, float y, float maxWidth, float textHeight)
	{
		maxWidth = layoutDigits(x, y, maxWidth, textHeight);
		super.layout(x, y, maxWidth, textHeight);
		laidOut = true;
		// Replays the latest time received. Both parts must have been set.
		if(pendingMinute >= 0 && pendingHour >= 0) {
			setTime(pendingHour, pendingMinute, false);
		}
	}
	
	private float layoutDigits(float x, float y, float maxWidth, float textHeight)
	{
		// neighbouring digit images overlap by 15% of their width
		float overlap = maxWidth * 0.15f;
		// All five digits are created again on every layout call; the old ones are destroyed.
		removeAllChildren();
		hourTens = new ImageFlipDigit(this, this, 1, 1);
		hourTens.setOffDepthZ(getOffDepthZ());
		hourTens.setCanTouch(false);
		hourTens.layout(x, y, maxWidth, textHeight);
		hourTens.setWhat(-1);
		// With x 0, maxWidth 100 and a unit scale of 1, the overlap is 15 and the cells start at
		// 0, 85, 162, 239 and 324. The returned width is 409.
		float x1 = maxWidth - overlap + x;
		hourOnes = new ImageFlipDigit(this, this, 1, 1);
		hourOnes.setCanTouch(false);
		hourOnes.setWhat(-1);
		hourOnes.setOffDepthZ(getOffDepthZ());
		hourOnes.layout(x1, y, maxWidth, textHeight);
		x1 = x1 + (maxWidth - overlap) - Camera.applyUnitScale(8f);
		float y1 = y - Camera.applyUnitScale(4f);
		colon = new ImageFlipDigit(this, this, 1, 1);
		colon.setCanTouch(false);
		colon.setOffDepthZ(getOffDepthZ());
		colon.layout(x1, y1, maxWidth, textHeight);
		// setTexture on the colon schedules the colon's flip through RandomFlipTask.
		Texture texture = TextureLoader.loadTexture("clock_colon.png", 0);
		if(texture != null) {
			texture.setRecycleOnChange(true);
		}
		colon.setTexture(texture);
		x1 = x1 + (maxWidth - overlap) - Camera.applyUnitScale(8f);
		minuteTens = new ImageFlipDigit(this, this, 1, 1);
		minuteTens.setCanTouch(false);
		minuteTens.setOffDepthZ(getOffDepthZ());
		minuteTens.layout(x1, y, maxWidth, textHeight);
		minuteTens.setWhat(-1);
		minuteTens.translateOffset(0, 0, 0);
		x1 += maxWidth - overlap;
		minuteOnes = new ImageFlipDigit(this, this, 1, 1);
		minuteOnes.setOffDepthZ(getOffDepthZ());
		minuteOnes.setCanTouch(false);
		minuteOnes.layout(x1, y, maxWidth, textHeight);
		minuteOnes.setWhat(-1);
		return maxWidth - overlap + x1 - x; 
	}
	
	/**
	 * When every digit changes, the flips start after 50, 200, 350 and 500 ms. When only the last
	 * minute digit changes, its flip starts after 50 ms.
	 */
	public void setTime(int hour, int minute, boolean b)
	{
		// The latest time is always stored; before layout it is only stored.
		pendingHour = hour;
		pendingMinute = minute;
		if(laidOut) {
			int tens = hour / 10;
			int ones = hour % 10;
			// each digit that changes delays the flips of the following ones
			int hourTensDelay = 50, delay = 50;
			if(hourTens.setDigit(tens, hourTensDelay)) {
				hourTensDelay += 150;
				delay += 150;
			}
			if(hourOnes.setDigit(ones, delay)) {
				delay += 150;
			}
			tens = minute / 10;
			ones = minute % 10;
			if(minuteTens.setDigit(tens, delay)) {
				delay += 150;
			}
			if(minuteOnes.setDigit(ones, delay)) {
				delay += 150;
			}
		}
	}

}
