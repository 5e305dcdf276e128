/*
 * Chains a second scale tween onto the one it listens to: when that first tween ends while the
 * owner is still in state 2, it starts a tween from the current iconScale to the expanded scale,
 * using the stored duration and delay.
 */
package com.ui.folder.anim;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class DelayedScaleEndListener implements AnimatorListener {

	final FolderView owner;
	final int duration;
	final int delay;

	DelayedScaleEndListener(FolderView folderView, int duration, int delay) {
		this.owner = folderView;
		this.duration = duration;
		this.delay = delay;
	}

	@Override
	public void onStart(Animator animation) {

	}

	@Override
	public void onRepeat(Animator animation) {

	}

	@Override
	public void onEnd(Animator animation) {
		if (this.owner.state == 2) {
			this.owner.animateScale(this.owner.iconScale,
					this.owner.getExpandedScale(), duration, delay);
		}

	}

	@Override
	public void onCancel(Animator animation) {
		this.owner.animator = null;

	}
}
