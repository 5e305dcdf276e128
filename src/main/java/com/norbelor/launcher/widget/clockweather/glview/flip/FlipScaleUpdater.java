package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipScaleUpdater implements at
{
	final FlipDigit sprite;
	
	FlipScaleUpdater(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void a(al value)
	{
		final float v = (Float)value.l();
		// As v falls from 1 to 0, rotation goes from 0 to -90 while scale and alpha follow v. For
		// example, v = 0.5 gives -45.
		sprite.rotation = (1f - v) * -90f;
		sprite.scaleX = v;
		sprite.oldAlpha = v;
	}
}
