/*
 * Clears the owner's fadeAnimation when the fade-out from animateFadeOut ends, so onRelease's
 * settle countdown can proceed once scale is back at 1.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

	class FadeOutEndListener implements AnimatorListener {
    final PageFlip owner;
    FadeOutEndListener(PageFlip pageFlip) {
        owner = pageFlip;
    }
	

	@Override
	public void onCancel(Animator animator) {
	}

	@Override
	public void onEnd(Animator animator) {
		
		// Only one fade is tracked at a time, in the same field the fade-in uses.
		owner.fadeAnimation = null;
			
	}

	@Override
	public void onRepeat(Animator animator) {
	}

	@Override
	public void onStart(Animator animator) {
	}
}
