/*
 * On each frame, linearly interpolates a SpinFadeEffect's angle and its view's alpha between the
 * captured start and end values. Frames after the effect stops running are ignored.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class SpinFadeUpdater implements UpdateListener {
	final SpinFadeEffect owner;
	final float startAngle;
	final float endAngle;
	final float startAlpha;
	final float endAlpha;
	SpinFadeUpdater(SpinFadeEffect owner, float startAngle, float endAngle, float startAlpha, float endAlpha) {
		this.owner = owner;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
	}

	@Override
	public void onUpdate(float value) {
		if (!owner.isRunning()) {
			return;
		}
		// For example, angle 0 to 90 and alpha 1 to 0 at value 0.5 give angle 45 and alpha 0.5.
		owner.angle = startAngle + (endAngle - startAngle) * value;
		float alpha = startAlpha + (endAlpha - startAlpha) * value;
		owner.boundView.setAlpha(alpha);
	}
}
