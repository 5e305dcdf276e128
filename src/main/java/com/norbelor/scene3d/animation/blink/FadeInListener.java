package com.norbelor.scene3d.animation.blink;

import com.e.b.a.a;
import com.e.b.a.c;

class FadeInListener extends c {
	
	final AnimatedSpriteView owner;
	
	FadeInListener(AnimatedSpriteView owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(a animator) {
		// The view is made visible before forward play begins.
		owner.boundView.setVisible(true);
		owner.beginForwardPlay();
	}
	
}
