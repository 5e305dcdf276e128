/*
 * Lays out an hours-minutes clock as five FlipDigit sprites drawn from eleven shared text
 * textures, and flips each digit when the time changes. layoutTime renders the textures, creates
 * or repositions the sprites and, on its first call, replays any time that arrived earlier.
 * setTime splits hours and minutes into digits. Until the first layoutTime, setTime only stores
 * its values, because the sprites and textures do not yet exist.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.text.TextPaint;
import android.util.Log;

import com.gl.TextTexture;
import com.lannonia.Camera;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

public class FlipClockView extends FboViewGroup
{	
	private float spacing;

	private BitmapSprite hourTens;
	private BitmapSprite hourOnes;
	private FlipDigit colon;
	private BitmapSprite minuteTens;
	private BitmapSprite minuteOnes;
	
	private int pendingMinute = -1;
	private int pendingHour = -1;
	
	/**
	 * Indices 0 to 9 hold the digit textures and index 10 holds the colon. FlipDigit.flipTo reads
	 * the entry for its new digit.
	 */
	TextTexture[] digitTextures;
	
	private boolean ready;
	
	public FlipClockView() 
	{
		super();
	}

	public FlipClockView(FboViewGroup parent)
	{
		super(parent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(digitTextures != null) {
			for(TextTexture tt : digitTextures) {
				if(tt != null) {
					tt.release();
				}
			}
		}
	}

	public void layoutTime(float x, float y, TextPaint textPaint)
	{
		float textHeight;
		if(digitTextures == null) {
			digitTextures = new TextTexture[11];
			for(int i = 0;i < 10;++ i) {
				digitTextures[i] = new TextTexture("GL_Widget_time_" + i);
				digitTextures[i].setText(String.valueOf(i), textPaint);
			}
			digitTextures[10] = new TextTexture("GL_Widget_time_:");
			digitTextures[10].setText(":", textPaint);
			// The width and height of the digit 4 set the cell size of every digit and of the
			// colon.
			float maxWidth = digitTextures[4].getWidth();
			textHeight = digitTextures[4].getHeight();
			float totalWidth = layoutDigits(x, y, maxWidth, textHeight);
			ready = true;
			// ready is set first, so this call sets the digits instead of storing them again.
			if(pendingMinute >= 0 && pendingHour >= 0) {
				setTime(pendingHour, pendingMinute, false);
			}
			layout(x, y, totalWidth, maxWidth);
		} else {
			for(int i = 0;i < 10;++ i) {
				digitTextures[i].setText(String.valueOf(i), textPaint);
			}
			// The colon texture is replaced by a new object rather than re-rendered, so
			// colon.setTexture sees a different reference and schedules a new flip.
			digitTextures[10].release();
			digitTextures[10] = new TextTexture("GL_Widget_time_:");
			digitTextures[10].setText(":", textPaint);
			colon.setTexture(digitTextures[10]);
			float maxWidth = digitTextures[4].getWidth();
			textHeight = digitTextures[4].getHeight();
			float totalWidth = layoutDigits(x, y, maxWidth, textHeight);
			layout(x, y, totalWidth, maxWidth);
		}
	}
	
	/**
	 * Places the cells left to right, each maxWidth wide, and creates the sprites only on the
	 * first call. The returned value stops at the last cell's left edge: with x 0 and maxWidth 20
	 * it is 80.
	 */
	private float layoutDigits(float x, float y, float maxWidth, float textHeight)
	{
		final FlipClockView owner = this;
		final float left = x;
		spacing = Camera.pixelsToGl(Camera.applyUnitScale(4f));
		if(hourTens == null) {
			hourTens = new FlipDigit(owner, owner);
			hourTens.setCanTouch(false);
			hourTens.setWhat(-1);
		}
		hourTens.layout(x, y, maxWidth, textHeight);
		x += maxWidth;
		if(hourOnes == null) {	
			hourOnes = new FlipDigit(owner, owner);
			hourOnes.setCanTouch(false);
			hourOnes.setWhat(-1);
		}
		hourOnes.layout(x, y, maxWidth, textHeight);
		x += maxWidth;
		if(colon == null) {
			colon = new FlipDigit(owner, owner);
			colon.setCanTouch(false);
			colon.setDelayed(true);
			colon.setTexture(digitTextures[10]);
		}
		colon.layout(x, y - Camera.pixelsToGl(Camera.applyUnitScale(10f)), maxWidth, textHeight);
		x += maxWidth;
		if(minuteTens == null) {
			minuteTens = new FlipDigit(owner, owner);
			minuteTens.setCanTouch(false);
			minuteTens.setWhat(-1);		
		}
		minuteTens.layout(x, y, maxWidth, textHeight);
		x += maxWidth;
		if(minuteOnes == null) {
			minuteOnes = new FlipDigit(owner, owner);
			minuteOnes.setCanTouch(false);
			minuteOnes.setWhat(-1);
		}
		minuteOnes.layout(x, y, maxWidth, textHeight);
		return x - left; 
	}
	
	/**
	 * With hour 9 and minute 5 the digits become 0, 9, 0 and 5, and FlipDigit.setWhat flips only
	 * the ones whose value differs.
	 */
	public void setTime(int hour, int minute, boolean b)
	{
		Log.d("AXXXXX", "set hour : " + hour + ", " + minute + ", " + ready);
		if(!ready) {
			pendingHour = hour;
			pendingMinute = minute;
		} else {
			int tens = hour / 10;
			int ones = hour % 10;
			hourTens.setWhat(tens);
			hourOnes.setWhat(ones);
			tens = minute / 10;
			ones = minute % 10;
			minuteTens.setWhat(tens);
			minuteOnes.setWhat(ones);
		}
	}

}
