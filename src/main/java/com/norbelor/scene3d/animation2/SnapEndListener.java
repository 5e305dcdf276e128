/*
 * Chains the second stage of a turn: when the overshooting turn animation ends, it starts a settle
 * of duration 300 from the current angle to 0 for a snap-back (side 0), or to ±180 by direction
 * for a completed turn.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SnapEndListener implements AnimatorListener {
    final int snapDirection;
    final PageFlip owner;

    SnapEndListener( PageFlip pageFlip, int i) {
        owner = pageFlip;
        snapDirection = i;
    }

	@Override
	public void onCancel(Animator animator) {
	}

	@Override
	public void onEnd(Animator animator) {
		
		owner.angleAnimation = null;
	// Any side other than 0 is treated as a completed turn.
	if (snapDirection == 0) {
		owner.animateAngle(owner.angle, 0, 300);
	} else {
		owner.animateAngle(owner.angle, owner.direction > 0 ? 180f : -180, 300);
	}


	}

	@Override
	public void onRepeat(Animator animator) {
	}

	@Override
	public void onStart(Animator animator) {
	}
}
