package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

/**
 * Both onAnimationEnd and onAnimationCancel drop the outgoing texture and reset its transform, so
 * drawSelf stops drawing it.
 */
class FlipDigitFoldEndListener implements Animator.AnimatorListener
{
	final FlipDigit sprite;
	
	FlipDigitFoldEndListener(FlipDigit sprite) {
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
		if(sprite.oldTexture != null) {								
			sprite.oldTexture = null;
		}
		sprite.rotation = 0;
		sprite.scaleX = 1;
	}

	@Override
	public void onAnimationCancel(Animator value)
	{
		if(sprite.oldTexture != null) {								
			sprite.oldTexture = null;
		}
		sprite.rotation = 0;
		sprite.scaleX = 1;
	}
}
