/*
 * Makes a ShatterTile swing with a shrinking range, with depth set from maxDepth toward slope by
 * ValueUpdateListener. When the animator ends or is cancelled, a tile with a sprite fades,
 * otherwise it reports itself finished.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class ReverseListener implements AnimatorListener {
	final ShatterTile owner;

	ReverseListener(ShatterTile owner) {
		this.owner = owner;
	}
	@Override
	public void onStart(Animator animation) {
	}
	@Override
	public void onRepeat(Animator animation) {
		// Each repeat starts from the old slope and targets its negation moved toward zero by
		// |step|; e.g. slope 10 and step 3 give -7, then 4, then -1.
		owner.maxDepth = owner.slope;
		owner.slope = -owner.slope;
		if(owner.slope>0)
			owner.slope -= Math.abs(owner.step);
		else if(owner.slope <0)
			owner.slope += Math.abs(owner.step);
	}
	@Override
	public void onEnd(Animator animation) {
		owner.animator = null;
		if (owner.tileSprite == null) {
			owner.owner.onTileFinished();
		} else {
			owner.startFade(0);
		}
	}
	@Override
	public void onCancel(Animator animation) {
		owner.animator = null;
		if (owner.tileSprite == null) {
			owner.owner.onTileFinished();
		} else {
			owner.startFade(0);
		}
	}
}
