package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;

class AnimationEndRunnable implements Runnable {
	final FolderContent owner;
	final boolean expanding;
	final com.e.b.a.al animation;
	AnimationEndRunnable(FolderContent folder, boolean expand, com.e.b.a.al anim) {
		owner = folder;
		expanding = expand;
		animation = anim;
	}

	@Override
	public void run() {
		// Only a collapse notifies the content view with 0, and it does so before the animation's
		// a() runs.
		if (!expanding) {
			AnimationUtils.notifyAnimation(owner, 0);
		}
		animation.a();
	}
}
