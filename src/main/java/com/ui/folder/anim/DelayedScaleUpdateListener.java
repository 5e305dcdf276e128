/*
 * Copies each animated value into the owner's iconScale, which drawIcon applies on the next frame.
 */
package com.ui.folder.anim;

import com.evtadex.engine.animation.animator.UpdateListener;

class DelayedScaleUpdateListener implements UpdateListener {

	final FolderView owner;

	DelayedScaleUpdateListener(FolderView owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(float fraction) {
		this.owner.iconScale = fraction;
	}
}
