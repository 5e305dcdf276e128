/*
 * Drives the outgoing texture's fold from the animator value v: at v 0.5 the angle is -45 degrees
 * and the scale and alpha are both 0.5.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class FlipScaleUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final FlipDigit sprite;
	
	FlipScaleUpdater(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator value)
	{
		final float v = (Float)value.getAnimatedValue();
		sprite.rotation = (1f - v) * -90f;
		sprite.scaleX = v;
		sprite.oldAlpha = v;
	}
}
