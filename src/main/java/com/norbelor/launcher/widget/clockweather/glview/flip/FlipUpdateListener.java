package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipUpdateListener implements at {
	final FlipDigitSprite sprite;

	FlipUpdateListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void a(al animation) {
		float alpha = ((Float) animation.l()).floatValue();
		// A value of 0.5 gives -45°, half scale and half alpha; 0 turns the old image edge-on at
		// -90°.
		this.sprite.rotation = -90.0F * (1.0F - alpha);
		this.sprite.scale = alpha;
		this.sprite.oldAlpha = alpha;
	}
}
