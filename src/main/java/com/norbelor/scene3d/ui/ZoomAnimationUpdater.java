package com.norbelor.scene3d.ui;

import com.evtadex.engine.animation.animator.UpdateListener;

class ZoomAnimationUpdater implements UpdateListener {
    final Workspace owner;
    final float toOffset;
    final float fromScale;
    
    ZoomAnimationUpdater (Workspace host, float fromScale, float toOffset) {
        owner = host;
        this.fromScale = fromScale;
        this.toOffset = toOffset;
    }
    
    @Override
    public void onUpdate(float value) {
	    // Zoom goes from 1 down to fromScale: fromScale 0.8 at value 0.5 gives 0.9. verticalOffset
	    // goes from 0 to toOffset.
	    owner.zoom = 1.0f - (1.0f - fromScale) * value;
		owner.verticalOffset = toOffset * value;
		
		owner.contentAlpha = value;
		
		// overlay may be null here.
		if (owner.overlay != null) {
		    owner.overlay.setTransitionProgress(value);
		}
    }
}
