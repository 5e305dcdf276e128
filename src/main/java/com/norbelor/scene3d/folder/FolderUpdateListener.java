/*
 * Blends FolderView's three pages from the alpha and scale values captured when the animation
 * started toward a resting layout. In that layout the focused page has alpha 1 and scale 1, and
 * the other two have alpha 0 and scale 0.8.
 */
package com.norbelor.scene3d.folder;

import com.evtadex.engine.animation.animator.UpdateListener;

class FolderUpdateListener implements UpdateListener {
	
	final FolderView owner;
	/**
	 * Start values stay fixed for one animation, so every update interpolates from the same base.
	 */
	final float fromMainAlpha, fromPrevAlpha, fromNextAlpha;
	final float fromMainScale, fromPrevScale, fromNextScale;

	FolderUpdateListener(FolderView owner, float mainA, float prevA, float nextA, 
			float mainS, float prevS, float nextS) {
		this.owner = owner;
		this.fromMainAlpha = mainA;
		this.fromPrevAlpha = prevA;
		this.fromNextAlpha = nextA;
		this.fromMainScale = mainS;
		this.fromPrevScale = prevS;
		this.fromNextScale = nextS;
	}
	
	@Override
	public void onUpdate(float value) {
		// value runs from 0 to 1, and each field moves linearly from its start toward its target;
		// with prevAlpha starting at 0.4 and prev in focus, value 0.5 gives 0.4 + 0.6*0.5 = 0.7.
		// focusSprite is compared by reference in the order main, prev, next, and if it matches
		// none nothing changes.
		if (owner.focusSprite == owner.mainSprite) {
			owner.mainAlpha = fromMainAlpha + (1f - fromMainAlpha) * value;
			owner.prevAlpha = fromPrevAlpha + (0f - fromPrevAlpha) * value;
			owner.nextAlpha = fromNextAlpha + (0f - fromNextAlpha) * value;
			owner.mainScale = fromMainScale + (1f - fromMainScale) * value;
			owner.prevScale = fromPrevScale + (0.8f - fromPrevScale) * value;
			owner.nextScale = fromNextScale + (0.8f - fromNextScale) * value;
		} else if (owner.focusSprite == owner.prevSprite) {
			owner.mainAlpha = fromMainAlpha + (0f - fromMainAlpha) * value;
			owner.prevAlpha = fromPrevAlpha + (1f - fromPrevAlpha) * value;
			owner.nextAlpha = fromNextAlpha + (0f - fromNextAlpha) * value;
			owner.mainScale = fromMainScale + (0.8f - fromMainScale) * value;
			owner.prevScale = fromPrevScale + (1f - fromPrevScale) * value;
			owner.nextScale = fromNextScale + (0.8f - fromNextScale) * value;
		} else if (owner.focusSprite == owner.nextSprite) {
			owner.mainAlpha = fromMainAlpha + (0f - fromMainAlpha) * value;
			owner.prevAlpha = fromPrevAlpha + (0f - fromPrevAlpha) * value;
			owner.nextAlpha = fromNextAlpha + (1f - fromNextAlpha) * value;
			owner.mainScale = fromMainScale + (0.8f - fromMainScale) * value;
			owner.prevScale = fromPrevScale + (0.8f - fromPrevScale) * value;
			owner.nextScale = fromNextScale + (1f - fromNextScale) * value;
		}
	}
}
