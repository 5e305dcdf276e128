/*
 * Ends the last stage of a turn: when animateAngle's settle animation ends, it clears the owner's
 * angle animator and calls startSettledCount, so onRelease begins its frame countdown to stop.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

	 class TurnDoneListener  implements AnimatorListener {
	final PageFlip owner;
	TurnDoneListener(PageFlip pageFlip) {
        owner = pageFlip;
    }
	

	@Override
	public void onCancel(Animator animator) {
	}

	@Override
	public void onEnd(Animator animator) {

		 owner.angleAnimation = null;
		
		 owner.startSettledCount();

	}

	@Override
	public void onRepeat(Animator animator) {
	}

	@Override
	public void onStart(Animator animator) {
	}
}
