/*
 * Starts a 200 ms fade into the workspace's preview state. It starts GL rendering, or resets its
 * frame time if rendering is already running, cancels any slide, and resets the preview flags and
 * alphas. It then runs a 0-to-1 ValueAnimator whose HidePagesUpdateListener drives the fade frame
 * by frame.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppState;

class HidePagesTask implements Runnable {
    final Workspace owner;
    
    HidePagesTask(Workspace host) {
        owner = host;
    }
    
    @Override
    public void run() {
    	if (GlMatrixManager.isRendering()) {
    		GlMatrixManager.resetFrameTime();
    	} else {
    		GlMatrixManager.startRendering();
    	}
    	if (owner.slideAnimator != null) {
    		// Any slide animator gets cancel() before the fade starts.
    		owner.slideAnimator.cancel();
    	}
		owner.previewActive = true;
		owner.contentAlpha = 0.0f;
        owner.overlayAlpha = 0.5f;
		owner.animFrame = 0;
		owner.fboReady = false;
		owner.shadowView.setAlpha(0.0f);
		
		// Saved so HidePagesUpdateListener can hide the scene view once the fade passes 0.85.
		owner.wallpaperVisible = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().isVisible();
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new HidePagesUpdateListener(this));
		animator.addListener(new AnimClearListener(this));
		animator.setDuration(200);
		
		owner.fadeAnimator = animator;
		animator.start();
	}
}
