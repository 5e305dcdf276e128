package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;
import com.norbelor.scene3d.AppState;

class HidePagesUpdateListener implements at {
    final HidePagesTask owner;
    
    HidePagesUpdateListener(HidePagesTask host) {
        owner = host;
    }
    
    @Override
    public void a(al animation) {
        // Progress rises from 0 to 1 over 200 ms. The overlay goes from 0.5 to 1, so at 0.4 it is
        // 0.7.
        float progress = (Float) animation.l();
        
        owner.owner.contentAlpha = progress;
		owner.owner.overlayAlpha = 0.5f + 0.5f * progress;
		
		// wallpaperVisible is only ever set false here: at once with useFastDraw, otherwise once
		// progress passes 0.85.
		if (owner.owner.useFastDraw) {
			owner.owner.wallpaperVisible = false;
		}
		if (progress > 0.85f && owner.owner.wallpaperVisible) {
			owner.owner.wallpaperVisible = false;
		}
		AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setVisible(owner.owner.wallpaperVisible);
	}
}
