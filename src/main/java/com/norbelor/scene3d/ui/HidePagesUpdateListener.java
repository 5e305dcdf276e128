/*
 * Per-frame step of the hide fade: contentAlpha follows the 0-to-1 value, overlayAlpha rises from
 * 0.5 to 1 (0.75 at 0.5), and the scene view's visibility follows wallpaperVisible.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.AppState;

class HidePagesUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HidePagesTask owner;
    
    HidePagesUpdateListener(HidePagesTask host) {
        owner = host;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        
        owner.owner.contentAlpha = progress;
		owner.owner.overlayAlpha = 0.5f + 0.5f * progress;
		
		if (owner.owner.useFastDraw) {
			owner.owner.wallpaperVisible = false;
		}
		// Past 0.85 the flag is dropped, and nothing here sets it true again.
		if (progress > 0.85f && owner.owner.wallpaperVisible) {
			owner.owner.wallpaperVisible = false;
		}
		AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setVisible(owner.owner.wallpaperVisible);
	}
}
