package com.norbelor.launcher.theme.ic.splash;

import com.facebook.ads.a_2;
import com.facebook.ads.n;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;

/**
 * Callback object for the splash's Facebook ad. a(ad) returns early if the view is detached;
 * otherwise it records the splash_in show time, resets that step counter, switches to the ad page,
 * sets adLoaded and calls c() on facebookAd. b and d close the splash. The error callback and c do
 * nothing.
 */
class FacebookAdListener implements n {

	final SplashView owner;

	FacebookAdListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void a(a_2 ad) {
		if(!owner.attached) {
			return;
		}
		AdPrefs.setAdShowTime(owner.getContext(), "splash_in", System.currentTimeMillis());
		AdPrefs.setAdStep(owner.getContext(), "splash_in", 0);
		owner.adSwitcher.showNext();
		owner.adLoaded = true;
		owner.facebookAd.c();
	}

	@Override
	public void a(a_2 ad, com.facebook.ads.b error) {
		// errors are ignored; the splash closes when the progress animation ends
	}

	@Override
	public void b(a_2 ad) {
		owner.close();
	}

	@Override
	public void c(a_2 ad) {
	}

	@Override
	public void d(a_2 ad) {
		owner.close();
	}

}
