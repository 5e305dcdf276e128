package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.nineoldandroids.animation.ValueAnimator;

class AnimationEndRunnable implements Runnable {
	final FolderContent owner;
	final boolean expanding;
	final ValueAnimator animation;
	AnimationEndRunnable(FolderContent folder, boolean expand, ValueAnimator anim) {
		owner = folder;
		expanding = expand;
		animation = anim;
	}

	@Override
	public void run() {
		// Only a collapse notifies the content view with 0, and it does so before the animation's
		// start() runs.
		if (!expanding) {
			AnimationUtils.notifyAnimation(owner, 0);
		}
		animation.start();
	}
}
