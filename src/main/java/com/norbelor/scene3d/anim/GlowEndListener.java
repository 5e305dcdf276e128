/*
 * Reacts to the end of a GlowIcon scale animation. Only for mode 1, and only while the icon runs,
 * it snaps the drawn position to the target cell and starts a 250 ms fade from the current scale
 * back to 1.
 */
package com.norbelor.scene3d.anim;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class GlowEndListener implements AnimatorListener {

    final GlowIcon owner;
	final int mode;

    GlowEndListener(GlowIcon icon, int mode) {
        this.owner = icon;
        this.mode = mode;
    }

    @Override
    public void onStart(Animator animator) {
    }

    @Override
    public void onRepeat(Animator animator) {
    }

    @Override
    public void onEnd(Animator animator) {
		// mode 1: after fading out, jump to the target and fade back in
		if (this.mode != 1 || !this.owner.isRunning()) {
			return;
		}
		this.owner.currentX = this.owner.targetX;
		this.owner.currentY = this.owner.targetY;
		this.owner.delay = 0;
		// The fade-in passes mode 0, so its own end does nothing and the chain stops here.
		this.owner.animateTo(this.owner.scale, 1, 0, 250);
    }

    @Override
    public void onCancel(Animator animator) {
    }
}
