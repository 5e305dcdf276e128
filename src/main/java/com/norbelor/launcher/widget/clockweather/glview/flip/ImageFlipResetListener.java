package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * Ends a flip: drops the outgoing texture and restores rotation and horizontal scale.
 */
class ImageFlipResetListener implements com.e.b.a.b {
	final com.norbelor.launcher.widget.clockweather.glview.flip.ImageFlipDigit digit;

	ImageFlipResetListener(
			com.norbelor.launcher.widget.clockweather.glview.flip.ImageFlipDigit digit) {
		this.digit = digit;
	}

	@Override
	public void a(com.e.b.a.a animation) {
	}

	@Override
	public void b(com.e.b.a.a animation) {
	}

	@Override
	public void c(com.e.b.a.a animation) {
		// Nulling after release makes the second of c and d a no-op for the texture.
		if (this.digit.oldTexture != null) {
			this.digit.oldTexture.release();
			this.digit.oldTexture = null;
		}
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
	}

	@Override
	public void d(com.e.b.a.a animation) {
		if (this.digit.oldTexture != null) {
			this.digit.oldTexture.release();
			this.digit.oldTexture = null;
		}
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
	}
}
