package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * Both callbacks clear flipping, so the digit leaves the flip state whichever one runs.
 */
class ImageFlipEndListener implements com.e.b.a.b {
	final ImageFlipDigit digit;

	ImageFlipEndListener(ImageFlipDigit digit) {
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
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
		this.digit.flipping = false;
	}

	@Override
	public void d(com.e.b.a.a animation) {
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
		this.digit.flipping = false;
	}
}
