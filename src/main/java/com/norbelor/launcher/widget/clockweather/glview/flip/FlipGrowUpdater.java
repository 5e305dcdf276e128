package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class FlipGrowUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final FlipDigit sprite;
	
	FlipGrowUpdater(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator value)
	{
		final float v = (Float)value.getAnimatedValue();
		sprite.startScale = v;
		// startScale follows the keyframes, which overshoot to 1.3. Alpha is read separately
		// through getAnimatedFraction().
		sprite.alpha4 = value.getAnimatedFraction();
	}
}
