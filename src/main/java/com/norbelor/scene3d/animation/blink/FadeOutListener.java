package com.norbelor.scene3d.animation.blink;

import com.e.b.a.a;
import com.e.b.a.c;

/**
 * One callback starts reverse play. The other hides the bound view and tells the host the
 * animation is finished.
 */
class FadeOutListener extends c {

	final AnimatedSpriteView owner;

	FadeOutListener(AnimatedSpriteView owner) {
		this.owner = owner;
	}

	@Override
	public void a(a animator) {
		owner.beginReversePlay();
	}

	@Override
	public void c(a animation) {
		owner.boundView.setVisible(false);
		owner.onFadeOutEnd();
	}
}
