package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * c and d both clear flipping, which hands alpha control back to the owner in drawSelf.
 */
class FlipGrowEndListener implements com.e.b.a.b
{
	final FlipDigit sprite;
	
	FlipGrowEndListener(FlipDigit sprite) {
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
		sprite.rotation = 0;
		sprite.scaleX = 1;
		sprite.flipping = false;
	}

	@Override
	public void d(com.e.b.a.a value)
	{
		sprite.rotation = 0;
		sprite.scaleX = 1;
		sprite.flipping = false;
	}
}
