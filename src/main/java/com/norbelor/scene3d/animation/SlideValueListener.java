package com.norbelor.scene3d.animation;

import com.e.b.a.al;
import com.e.b.a.at;

class SlideValueListener implements at {

	final SlideEffect effect;

	SlideValueListener(SlideEffect effect) {
		this.effect = effect;
	}

	@Override
	public void a(al animation) {
		// Updates after stop are ignored, leaving progress unchanged.
		if (!effect.isRunning()) {
			return;
		}
		effect.progress = (Float) animation.l();
	}

}
