package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeOutUpdater implements UpdateListener {

	final FadeAnimation owner;
	final float startAlpha;
	final float endAlpha;

	FadeOutUpdater(FadeAnimation owner, float alpha1, float alpha2) {
		this.owner = owner;
		this.startAlpha = alpha1;
		this.endAlpha = alpha2;
	}

	@Override
	public void onUpdate(float fraction) {
		// Despite the field names these bound the rotation; alpha falls from 1 to 0.
		if (owner.isRunning()) {
			owner.rotation = (startAlpha + (endAlpha - startAlpha) * fraction);
			owner.boundView.setAlpha(1 - fraction);
		}
	}

}
