/*
 * Per-frame update that moves the workspace zoom from fromZoom to editScale and verticalOffset to
 * toOffset. While content is below full alpha it raises content and overlay alpha at double speed.
 * It also passes progress to the overlay and adds 20 to redrawFrames.
 */
package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.UpdateListener;

class ScrollAnimationUpdater implements UpdateListener {
    final Workspace owner;
    final float fromZoom;
    final float toOffset;
    
    ScrollAnimationUpdater(Workspace host, float fromZoom, float toOffset) {
        owner = host;
        this.fromZoom = fromZoom;
        this.toOffset = toOffset;
    }
    
    @Override
    public void onUpdate(float value) {
        // Zoom goes from fromZoom to editScale, and verticalOffset from 0 to toOffset.
        owner.zoom = fromZoom + (Workspace.editScale - fromZoom) * value;
        owner.verticalOffset = toOffset * value;
        if (owner.contentAlpha < 1.0f) {
        	// Alpha reaches 1 at half progress: value 0.3 gives 0.6.
        	float alpha = value * 2;
        	if (alpha > 1) {
        		alpha = 1;
        	}
            owner.contentAlpha = alpha;
            owner.overlayAlpha = alpha;
        }
        
        owner.overlay.setTransitionProgress(value);
        owner.redrawFrames += 20;
    }
}
