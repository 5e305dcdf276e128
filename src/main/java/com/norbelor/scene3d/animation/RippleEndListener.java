package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

class RippleEndListener implements b {
	final RippleEffect owner;
	RippleEndListener(RippleEffect owner) {
		this.owner = owner;
	}
	@Override
	public void a(a animation) {
	}
	@Override
	public void b(a animation) {
	}
	/**
	 * A non-zero offset starts the decaying wave from that offset. A zero offset resets the
	 * effect.
	 */
	@Override
	public void c(a animation) {
		if (0 != owner.offset) {
			owner.startWaveAnimation();
		} else {
			owner.resetAnimation();
		}
	}
	@Override
	public void d(a animation) {
	}
}
