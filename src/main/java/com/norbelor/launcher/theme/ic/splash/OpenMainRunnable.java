package com.norbelor.launcher.theme.ic.splash;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;

/**
 * Posted once the splash detaches. It calls onSplashClosed when the view's context is a
 * MainActivity, and does nothing for any other context.
 */
class OpenMainRunnable implements Runnable {
	final SplashView owner;
	OpenMainRunnable(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.getContext() instanceof MainActivity) {
			((MainActivity)owner.getContext()).onSplashClosed();
		}
	}
}
