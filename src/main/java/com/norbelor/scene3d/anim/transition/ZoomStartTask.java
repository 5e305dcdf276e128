/*
 * Posted to the UI thread by FadeZoomAnimationView.startAnimation; starts the built animator, if
 * there is one, and hides the scene's content view.
 */
package com.norbelor.scene3d.anim.transition;

import com.norbelor.scene3d.AppState;

class ZoomStartTask implements Runnable{
	final FadeZoomAnimationView owner;
	
	ZoomStartTask(FadeZoomAnimationView owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.animation != null) {
			this.owner.animation.start();
			AppState.sceneRenderer.getSceneLayout().getContentView()
					.setVisible(false);
		}
	}

}
