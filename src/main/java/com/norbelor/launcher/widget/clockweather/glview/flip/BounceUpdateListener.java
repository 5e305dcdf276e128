package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.e.b.a.al;
import com.e.b.a.at;

class BounceUpdateListener implements at {
	final BounceRunnable bounce;

	BounceUpdateListener(BounceRunnable bounce) {
		this.bounce = bounce;
	}

	@Override
	public void a(al animation) {
		float offset = ((Float) animation.l()).floatValue();
		// Writes the field directly, so setOffsetX schedules no further bounce.
		this.bounce.sprite.offsetX = offset;
	}
}
