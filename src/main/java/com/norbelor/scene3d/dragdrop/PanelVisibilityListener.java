/*
 * Lifecycle listener for hidePanel's slide-out animator. Making the panel visible at the start
 * keeps it drawn during the slide. showPanel returns early while the panel is visible, so hiding
 * it at the end or on cancel lets the next drag show it again.
 */
package com.norbelor.scene3d.dragdrop;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Makes the panel visible in onAnimationStart and hides it in onAnimationEnd and onAnimationCancel.
 */
class PanelVisibilityListener extends AnimatorListenerAdapter {
    final DropHintPanel panel;

    PanelVisibilityListener(DropHintPanel panel) {
        this.panel = panel;
    }

	@Override
	public void onAnimationStart(Animator config) {
        panel.setVisible(true);
	}

	@Override
	public void onAnimationEnd(Animator config) {
		super.onAnimationEnd(config);
        panel.setVisible(false);
	}

	@Override
	public void onAnimationCancel(Animator config) {
		super.onAnimationCancel(config);
        panel.setVisible(false);
	}
}
