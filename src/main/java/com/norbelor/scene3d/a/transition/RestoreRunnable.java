/*
 * SpinTransitionView posts this to the UI thread; it starts that view's prepared animator and
 * shows the scene's content view, but only when createAnimation built one.
 */
package com.norbelor.scene3d.a.transition;

import com.norbelor.scene3d.AppState;

class RestoreRunnable implements Runnable {
	final SpinTransitionView owner;

	RestoreRunnable(SpinTransitionView spinAnimationView) {
		this.owner = spinAnimationView;
	}

	@Override
	public void run() {
		if ((this.owner.animator != null)) {
			this.owner.animator.start();
			AppState.sceneRenderer.getSceneLayout().getContentView().setVisible(true);
		}
	}
}
