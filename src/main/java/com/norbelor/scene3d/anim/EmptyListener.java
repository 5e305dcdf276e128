package com.norbelor.scene3d.anim;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Attached to every slide. All of its callbacks are empty, so the end of a slide changes no state.
 */
class EmptyListener implements b {
	final FocusFrame owner;

	EmptyListener(FocusFrame owner) {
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
	}

	@Override
	public void d(a animation) {
	}

}
