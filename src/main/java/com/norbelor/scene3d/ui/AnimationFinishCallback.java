/*
 * When the panel's animation host reports a change, this detaches itself from that host and clears
 * the panel's active flag.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;

class AnimationFinishCallback implements AnimationListener {
	final BaseGLPanel owner;
	AnimationFinishCallback(BaseGLPanel panel) {
		owner = panel;
	}

	@Override
	public void onChanged() {
		owner.getAnimationHostProvider().setListener(null);
		owner.active = false;
	}

}
