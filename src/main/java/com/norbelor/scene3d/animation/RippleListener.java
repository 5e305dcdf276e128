package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Wave listener: it never chains another animation, and c and d only reset the effect.
 */
class RippleListener implements b {
	final RippleEffect owner;
	RippleListener(RippleEffect owner) {
		this.owner = owner;
	}
	@Override
	public void a(a animation) {
	}
	@Override
	public void b(a animation) {
	}
	@Override
	public void c(a animation) {
		owner.resetAnimation();
	}
	@Override
	public void d(a animation) {
		owner.resetAnimation();
	}
}
