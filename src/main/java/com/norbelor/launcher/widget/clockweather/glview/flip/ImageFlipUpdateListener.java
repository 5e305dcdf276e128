package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class ImageFlipUpdateListener implements at {
	final ImageFlipDigit digit;

	ImageFlipUpdateListener(ImageFlipDigit digit) {
		this.digit = digit;
	}

	@Override
	public void a(al animation) {
		// Only stores values on the digit; nothing is drawn from here.
		float alpha = ((Float) animation.l()).floatValue();
		this.digit.startScale = alpha;
		float progress = animation.n();
		this.digit.alpha5 = progress;
	}
}
