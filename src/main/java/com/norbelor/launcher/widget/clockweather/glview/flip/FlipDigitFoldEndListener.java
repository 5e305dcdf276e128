package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * Both c and d drop the outgoing texture and reset its transform, so drawSelf stops drawing it.
 */
class FlipDigitFoldEndListener implements com.e.b.a.b
{
	final FlipDigit sprite;
	
	FlipDigitFoldEndListener(FlipDigit sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void a(com.e.b.a.a value)
	{
		
	}

	@Override
	public void b(com.e.b.a.a value)
	{
		
	}

	@Override
	public void c(com.e.b.a.a value)
	{
		if(sprite.oldTexture != null) {								
			sprite.oldTexture = null;
		}
		sprite.rotation = 0;
		sprite.scaleX = 1;
	}

	@Override
	public void d(com.e.b.a.a value)
	{
		if(sprite.oldTexture != null) {								
			sprite.oldTexture = null;
		}
		sprite.rotation = 0;
		sprite.scaleX = 1;
	}
}
