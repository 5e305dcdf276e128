package com.norbelor.scene3d.animation3;

import com.e.b.a.a;
import com.e.b.a.c;

/**
 * Both overrides release the owner from its host after the superclass handling.
 */
class WidgetAnimEndListener extends c {
	final WidgetAnimation owner;

	WidgetAnimEndListener(WidgetAnimation paramScrollFadeAnimation) {
		owner = paramScrollFadeAnimation;
	}
	@Override
	public void c(a animation) {
		super.c(animation);
		owner.notifyHost();
	}
	@Override
	public void d(a animation) {
		super.d(animation);
		owner.notifyHost();
	}

}
