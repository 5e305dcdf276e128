/*
 * Builds a row of FlipDigitSprite children at fixed, unit-scaled x steps and hands them the digits
 * of each time. Each sprite animates its own change, and the colon bounces sideways toward a 1
 * that stands on one side of it. layout must run before setTime, because the sprites are created
 * there.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.lannonia.Camera;

/**
 * Five-slot flip clock: two hour digits, a colon and two minute digits. Every layout destroys the
 * old sprites and builds fresh ones, so each slot shows nothing until the next setTime.
 */
public class TimeView extends FboViewGroup {
	private MeshSprite hourTens;
	private MeshSprite hourOnes;
	private FlipDigitSprite colon;
	private MeshSprite minuteTens;
	private MeshSprite minuteOnes;
	/**
	 * Colon shift in GL units, equal to 4 scaled pixels, recomputed on each layout.
	 */
	private float spacing;

	public TimeView() {
	}

	public TimeView(FboViewGroup parent) {
		super(parent);
	}

	@Override
	public void layout(float left, float top, float width, float height) {
		super.layout(left, top, width, height);
		createDigits(left, top);
	}

	private void createDigits(float left, float top) {
		// The sprites of an earlier layout are detached and their textures released.
		removeAllChildren();
		spacing = Camera.pixelsToGl(Camera.applyUnitScale(4.0F));
		// Digits are 48 wide but stepped only 37 apart, so neighbouring sprites overlap. From the
		// left, the x steps are 37, 29.5, 27 and 37 scaled units.
		float digitWidth = Camera.applyUnitScale(48.0F);
		float digitGap = Camera.applyUnitScale(37.0F);
		float digitHeight = Camera.applyUnitScale(63.0F);
		this.hourTens = new FlipDigitSprite(this, this, 10, 10);
		this.hourTens.setCanTouch(false);
		this.hourTens.layout(left, top, digitWidth, digitHeight);
		this.hourTens.setWhat(-1);
		float x = left + digitGap;
		this.hourOnes = new FlipDigitSprite(this, this, 10, 10);
		this.hourOnes.setCanTouch(false);
		this.hourOnes.layout(x, top, digitWidth, digitHeight);
		this.hourOnes.setWhat(-1);
		this.hourOnes.translateOffset(0.0F, 0.0F, 0.0F);
		x += digitGap - Camera.applyUnitScale(7.5F);
		this.colon = new FlipDigitSprite(this, this, 10, 10);
		this.colon.setCanTouch(false);
		this.colon.layout(x, top, digitWidth, digitHeight);
		// The colon is the only slot given a texture here, and it is the only one with
		// offsetEnabled.
		Texture colonTexture = TextureLoader.loadTexture("clock_colon.png", 0);
		if (colonTexture != null) {
			colonTexture.setRecycleOnChange(true);
		}
		this.colon.setTexture(colonTexture);
		this.colon.translateOffset(0.0F, 0.0F, 0.0F);
		this.colon.setOffsetEnabled(true);
		x += Camera.applyUnitScale(27.0F);
		this.minuteTens = new FlipDigitSprite(this, this, 10, 10);
		this.minuteTens.setCanTouch(false);
		this.minuteTens.layout(x, top, digitWidth, digitHeight);
		this.minuteTens.setWhat(-1);
		this.minuteTens.translateOffset(0.0F, 0.0F, 0.0F);
		x += digitGap;
		this.minuteOnes = new FlipDigitSprite(this, this, 10, 10);
		this.minuteOnes.setCanTouch(false);
		this.minuteOnes.layout(x, top, digitWidth, digitHeight);
		this.minuteOnes.setWhat(-1);
	}

	/**
	 * setWhat on each slot flips only the digits that changed; going from 12:59 to 13:00, for
	 * example, flips the hour ones and both minute digits.
	 */
	public void setTime(int hour, int minute, boolean animate) {
		int hourTensDigit = hour / 10;
		int hourOnesDigit = hour % 10;
		this.hourTens.setWhat(hourTensDigit);
		this.hourOnes.setWhat(hourOnesDigit);
		int minuteTensDigit = minute / 10;
		int minuteOnesDigit = minute % 10;
		this.minuteTens.setWhat(minuteTensDigit);
		this.minuteOnes.setWhat(minuteOnesDigit);
		// Shift the colon toward a narrow "1" next to it
		if ((hourOnesDigit == 1) && (minuteTensDigit != 1)) {
			// Example: 11:25 has a 1 before the colon and a 2 after it, so the colon moves left by
			// spacing; 11:15 and 22:25 keep it centred.
			this.colon.setOffsetX(-this.spacing);
		} else if ((hourOnesDigit != 1) && (minuteTensDigit == 1)) {
			this.colon.setOffsetX(this.spacing);
		} else {
			this.colon.setOffsetX(0.0F);
		}
	}
}
