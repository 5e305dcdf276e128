package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class ImageFlipScaleUpdater implements at
{
	final ImageFlipDigit digit;
	
	ImageFlipScaleUpdater(ImageFlipDigit digit) {
		this.digit = digit;
	}
	
	@Override
	public void a(al value)
	{
		final float v = (Float)value.l();
		// As v falls from 1 to 0, rotation goes from 0 to -90 while scale and alpha follow v. For
		// example, v = 0.5 gives -45.
		digit.rotation = (1f - v) * -90f;
		digit.scaleX = v;
		digit.oldAlpha = v;
	}
}
