/*
 * Lifecycle listener for showPanel's slide-in animator. It makes the panel visible as the
 * animation starts and clears slideAnimator on end or cancel, which lets showPanel run again.
 */
package com.norbelor.scene3d.dragdrop;

import com.nineoldandroids.animation.Animator;

class PanelAnimationListener implements Animator.AnimatorListener {
    final DropHintPanel panel;

    PanelAnimationListener(DropHintPanel panel) {
        this.panel = panel;
    }

	@Override
	public void onAnimationStart(Animator config) {
        panel.setVisible(true);
	}

	@Override
	public void onAnimationRepeat(Animator config) {
		
	}

	@Override
	public void onAnimationEnd(Animator config) {
        panel.slideAnimator = null;
	}

	@Override
	public void onAnimationCancel(Animator config) {
        panel.slideAnimator = null;
	}
}
