/*
 * Starts the animator that ShrinkSpinView prepared and shows the scene's content view;
 * ShrinkSpinView posts it to the UI thread, and it does nothing when no animator was built.
 */
package com.norbelor.scene3d.a.transition;

import com.norbelor.scene3d.AppState;

class ClearRunnable implements Runnable {
	final ShrinkSpinView owner;

	ClearRunnable(ShrinkSpinView spinAnimationView) {
		this.owner = spinAnimationView;
	}

	@Override
	public void run() {
		if (this.owner.animator != null) {
			this.owner.animator.start();
			AppState.sceneRenderer.getSceneLayout().getContentView().setVisible(true);
		}
	}
}
