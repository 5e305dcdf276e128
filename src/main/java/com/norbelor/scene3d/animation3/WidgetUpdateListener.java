package com.norbelor.scene3d.animation3;

import com.e.b.a.al;
import com.e.b.a.at;

class WidgetUpdateListener implements at {
	final float startAlpha;
	final WidgetAnimation owner;
	final float alphaDelta;

	WidgetUpdateListener(WidgetAnimation paramScrollFadeAnimation, float paramFloat1, float paramFloat2) {
		owner = paramScrollFadeAnimation;
		startAlpha = paramFloat1;
		alphaDelta = paramFloat2;
	}

	@Override
	public void a(al animation) {
		float richFraction = animation.n();
		owner.rotation = ((Float) animation.l());
		// Alpha moves linearly with the fraction: start 0.4, delta 0.6, fraction 0.5 gives 0.7.
		owner.alpha= startAlpha + (richFraction * alphaDelta);
	}
}
