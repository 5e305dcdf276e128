package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipGrowUpdater implements at
{
	final FlipDigit sprite;
	
	FlipGrowUpdater(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void a(al value)
	{
		final float v = (Float)value.l();
		sprite.startScale = v;
		// startScale follows the keyframes, which overshoot to 1.3. Alpha is read separately
		// through n().
		sprite.alpha4 = value.n();
	}
}
