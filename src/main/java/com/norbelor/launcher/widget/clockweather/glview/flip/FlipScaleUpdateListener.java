package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipScaleUpdateListener implements at {
	final FlipDigitSprite sprite;

	FlipScaleUpdateListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void a(al animation) {
		float alpha = ((Float) animation.l()).floatValue();
		// flipScale feeds the shader data; fadeAlpha becomes the image alpha while flipping.
		this.sprite.flipScale = alpha;
		float progress = animation.n();
		this.sprite.fadeAlpha = progress;
	}
}
