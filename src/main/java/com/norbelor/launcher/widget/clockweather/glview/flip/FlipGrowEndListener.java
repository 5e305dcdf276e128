package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

/**
 * onAnimationEnd and onAnimationCancel both clear flipping, which hands alpha control back to the
 * owner in drawSelf.
 */
class FlipGrowEndListener implements Animator.AnimatorListener
{
	final FlipDigit sprite;
	
	FlipGrowEndListener(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void onAnimationStart(Animator value)
	{
		
	}

	@Override
	public void onAnimationRepeat(Animator value)
	{
		
	}

	@Override
	public void onAnimationEnd(Animator value)
	{
		sprite.rotation = 0;
		sprite.scaleX = 1;
		sprite.flipping = false;
	}

	@Override
	public void onAnimationCancel(Animator value)
	{
		sprite.rotation = 0;
		sprite.scaleX = 1;
		sprite.flipping = false;
	}
}
