/*
 * When a ShatterTile animation ends with a nonzero depth, starts the tile's fall; a depth of
 * exactly 0 ends with nothing further, and start, repeat and cancel are ignored.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class LoopEndListener implements AnimatorListener {
	final ShatterTile owner;
	LoopEndListener(ShatterTile owner) {
		this.owner = owner;
	}
	@Override
	public void onStart(Animator animation) {
	}
	@Override
	public void onRepeat(Animator animation) {
	}
	@Override
	public void onEnd(Animator animation) {
		if(owner.depth!=0){
			owner.startFall();
		}
	}
	@Override
	public void onCancel(Animator animation) {
	}
}
