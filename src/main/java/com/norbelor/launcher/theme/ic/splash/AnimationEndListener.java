package com.norbelor.launcher.theme.ic.splash;

class AnimationEndListener extends com.e.a.c {

	final SplashView owner;

	AnimationEndListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.e.a.a animation) {
		// When the progress run ends, the splash goes unless an ad is showing.
		if (!owner.adLoaded) {
			owner.removeSelf();
		}
	}
	
}
