/*
 * Posted to the UI thread by SpinAnimationView.startAnimation; starts the built animator, if there
 * is one, and hides the scene's content view.
 */
package com.norbelor.scene3d.anim.transition;

import com.norbelor.scene3d.AppState;

class SpinStartTask implements Runnable{
	final SpinAnimationView owner;
	
	SpinStartTask(SpinAnimationView owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.animation != null) {
			this.owner.animation.start();
			AppState.sceneRenderer.getSceneLayout().getContentView().setVisible(false);
		}
	}

}
