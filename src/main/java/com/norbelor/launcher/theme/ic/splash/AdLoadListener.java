package com.norbelor.launcher.theme.ic.splash;

import android.view.View;

import com.norbelor.launcher.theme.res.R;
import com.norbelor.launcher.theme.ic.support.ad.AdViewBinder;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;

/**
 * Takes the pooled native-ad result for a SplashView and writes it into the owner's shared fields.
 * On failure it keeps the holder and shows the error state. On success it records the show for the
 * placement, switches to the ad page, binds the ad, and sets adLoaded so the splash stays up. A
 * result that arrives after the view has detached is destroyed at once.
 */
class AdLoadListener implements NativeAdListener {

	final SplashView owner;
	final String adPlacement;

	AdLoadListener(SplashView owner, String adPlacement) {
		this.owner = owner;
		this.adPlacement = adPlacement;
	}

	@Override
	public void onFailed(NativeAdHolder ad, String msg) {
		owner.adHolder = ad;
		owner.showAdResult(owner.getContext(), false);
	}

	@Override
	public void onClicked(NativeAdHolder ad) {
	}

	@Override
	public void onLoaded(NativeAdHolder ad) {
		if (!owner.attached) {
			ad.destroy();
			return;
		}
		// Stores the show time and resets the step counter to 0. onAttachedToWindow raises that
		// counter before AdPrefs.shouldShowAd decides.
		AdPrefs.setAdShowTime(owner.getContext(), adPlacement, System.currentTimeMillis());
		AdPrefs.setAdStep(owner.getContext(), adPlacement, 0);
		// In exit mode finishSplash has already advanced the switcher to the ad page, so advancing
		// again is skipped.
		if (!owner.exiting) {
			owner.adSwitcher.showNext();
		}
		owner.showAdResult(owner.getContext(), true);
		owner.adHolder = ad;
		View adView = owner.adSwitcher.findViewById(R.id.ad);

		AdViewBinder.bindAdView(owner.getContext(), ad, adView.findViewById(R.id.ad_layout), 0, false);
		// adLoaded stops AnimationEndListener from removing the splash. It also makes
		// onDetachedFromWindow destroy the holder instead of only recycling its bitmaps.
		owner.adLoaded = true;
		adView.findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
	}

}
