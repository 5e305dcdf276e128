package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * Ends the fold: releases the old image once and restores rotation and scale.
 */
class FlipResetListener implements com.e.b.a.b {
	final FlipDigitSprite sprite;

	FlipResetListener(FlipDigitSprite sprite) {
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
		// Nulling after release makes the second of c and d a no-op.
		if (this.sprite.oldTexture != null) {
			this.sprite.oldTexture.release();
			this.sprite.oldTexture = null;
		}
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
	}

	@Override
	public void d(com.e.b.a.a animation) {
		if (this.sprite.oldTexture != null) {
			this.sprite.oldTexture.release();
			this.sprite.oldTexture = null;
		}
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
	}
}
