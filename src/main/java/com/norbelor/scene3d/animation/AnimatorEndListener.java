package com.norbelor.scene3d.animation;

import com.motion.compat.animation.AnimationConfig;
import com.motion.compat.animation.TweenListener;

class AnimatorEndListener implements TweenListener {

	final FadeEffect effect;

	AnimatorEndListener(FadeEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onStart(AnimationConfig animator) {
	}

	@Override
	public void onRepeat(AnimationConfig animator) {
	}

	/**
	 * onEnd and onCancel both call finishHide, so either callback ends the hide.
	 */
	@Override
	public void onEnd(AnimationConfig animator) {
		effect.finishHide();
	}

	@Override
	public void onCancel(AnimationConfig animator) {
		effect.finishHide();
	}

}
