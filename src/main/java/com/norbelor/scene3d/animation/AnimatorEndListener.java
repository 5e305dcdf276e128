package com.norbelor.scene3d.animation;

class AnimatorEndListener implements com.e.b.a.b {

	final FadeEffect effect;

	AnimatorEndListener(FadeEffect effect) {
		this.effect = effect;
	}

	@Override
	public void a(com.e.b.a.a animator) {
	}

	@Override
	public void b(com.e.b.a.a animator) {
	}

	/**
	 * c and d both call finishHide, so either callback ends the hide.
	 */
	@Override
	public void c(com.e.b.a.a animator) {
		effect.finishHide();
	}

	@Override
	public void d(com.e.b.a.a animator) {
		effect.finishHide();
	}

}
