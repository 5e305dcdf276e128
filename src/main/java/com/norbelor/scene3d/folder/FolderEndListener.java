/*
 * Reacts only to the end of a FolderView page animation. It clears the owner's animator, which
 * FolderView.onRelease needs before it counts exit frames, and then starts the exit wait.
 */
package com.norbelor.scene3d.folder;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FolderEndListener implements AnimatorListener {
	
	final FolderView owner;

	FolderEndListener(FolderView owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(Animator animator) {
	}

	@Override
	public void onRepeat(Animator animator) {
	}

	@Override
	public void onEnd(Animator animator) {
		owner.animator = null;
		owner.startExitWait();
	}

	@Override
	public void onCancel(Animator animator) {
	}
}
