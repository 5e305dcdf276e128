package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * Clearing flipping returns drawSelf to the plain shader and the owner's alpha, whichever callback
 * runs.
 */
class FlipEndListener implements com.e.b.a.b {
	final FlipDigitSprite sprite;

	FlipEndListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void a(com.e.b.a.a animation) {
	}

	@Override
	public void b(com.e.b.a.a animation) {
	}

	@Override
	public void c(com.e.b.a.a animation) {
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
		this.sprite.flipping = false;
	}

	@Override
	public void d(com.e.b.a.a animation) {
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
		this.sprite.flipping = false;
	}
}
