package com.norbelor.scene3d.effect;

import com.e.b.a.a;
import com.e.b.a.b;

class AnimStateListener implements b {
	final FboAnimWidget owner;

	AnimStateListener(FboAnimWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void a(a animator) {
	}

	@Override
	public void b(a animator) {
	}

	/**
	 * Clears the owner's animator and then releases. Callback d releases but leaves the animator
	 * set.
	 */
	@Override
	public void c(a animator) {
		this.owner.animator = null;
		this.owner.releaseResources();
	}

	@Override
	public void d(a animator) {
		this.owner.releaseResources();
	}
}
