/*
 * When a ShatterTile animation ends or is cancelled, reports the tile as finished to its owner and
 * drops the tile's animator reference.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class ResetListener  implements AnimatorListener {
	final ShatterTile owner;

	ResetListener(ShatterTile owner) {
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
		owner.owner.onTileFinished();
		owner.animator = null;
	}
	@Override
	public void onCancel(Animator animation) {
		owner.owner.onTileFinished();
		owner.animator = null;
	}
}
