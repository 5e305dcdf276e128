/*
 * Per-frame step of the show fade. As the value falls from 1 to 0, overlayAlpha drops to 0.5 and
 * contentAlpha to 0, the preview panel gets 1 - progress, and the scene view's alpha rises to 1.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.AppState;

class ShowPagesUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShowPagesTask owner;
    
    ShowPagesUpdateListener(ShowPagesTask host) {
        owner = host;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float)animation.getAnimatedValue();
		owner.owner.overlayAlpha = 0.5f + 0.5f * progress;
		owner.owner.contentAlpha = progress;
		
		if (owner.owner.previewPanel != null) {
			owner.owner.previewPanel.update(1.0f - progress);
		}
		
		AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setAlpha(1.0f - owner.owner.contentAlpha);
	}
}
