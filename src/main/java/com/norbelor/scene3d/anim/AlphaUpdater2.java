package com.norbelor.scene3d.anim;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Copies the animated value into the owner's alpha, but only while the owner runs, so a stopped
 * frame keeps its last alpha.
 */
class AlphaUpdater2 implements at {
	final FocusFrame owner;
	AlphaUpdater2(FocusFrame owner) {
		this.owner = owner;
	}
	@Override
	public void a(al animation) {
		if(owner.isRunning())
			owner.alpha = (Float)animation.l();
	}
	
}
