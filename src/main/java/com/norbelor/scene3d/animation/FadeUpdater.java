package com.norbelor.scene3d.animation;

import com.motion.compat.animation.ValueTween;
import com.motion.compat.animation.ValueTweenUpdateListener;

class FadeUpdater implements ValueTweenUpdateListener {
	final FadeEffect owner;
	FadeUpdater(FadeEffect owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(ValueTween animation) {
		if (!owner.isRunning()) {
			return;
		}
		float percent = (Float) animation.getValue();
		// Ignored once the owner stops. Visible fades in with progress and hidden fades out, while
		// scaleStart moves from scaleEnd toward scaleRest either way.
		if (owner.visible) {
			owner.alpha = percent;
			owner.boundView.setAlpha(percent);
		} else {
			owner.alpha = 1 - percent;
			owner.boundView.setAlpha(owner.alpha);
		}
		owner.scaleStart = owner.scaleEnd + (owner.scaleRest - owner.scaleEnd) * percent;
	}
}
