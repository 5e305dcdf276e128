/*
 * Drives an ImageFlipDigit's outgoing fold from the animator value v, which runs from 1 to 0: v
 * 0.25 gives -67.5 degrees, with scale and alpha both 0.25.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class ImageFlipScaleUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final ImageFlipDigit digit;
	
	ImageFlipScaleUpdater(ImageFlipDigit digit) {
		this.digit = digit;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator value)
	{
		final float v = (Float)value.getAnimatedValue();
		digit.rotation = (1f - v) * -90f;
		digit.scaleX = v;
		digit.oldAlpha = v;
	}
}
