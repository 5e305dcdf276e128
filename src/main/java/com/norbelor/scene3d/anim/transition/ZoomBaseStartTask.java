/*
 * Posted to the UI thread by FadeZoomAnimationBase.startAnimation; starts the built animator, if
 * there is one, and hides the scene's content view.
 */
package com.norbelor.scene3d.anim.transition;

import com.norbelor.scene3d.AppState;

class ZoomBaseStartTask implements Runnable{
	final FadeZoomAnimationBase owner;
	
	ZoomBaseStartTask(FadeZoomAnimationBase owner){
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
