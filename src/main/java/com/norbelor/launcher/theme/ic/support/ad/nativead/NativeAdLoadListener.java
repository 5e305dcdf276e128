/*
 * Receives load, failure and click events from a holder's NativeAd and drives the holder's
 * fallback chain. Apart from error stats, load events from an ad other than holder.nativeAd, or
 * arriving after loadFinished, are ignored, so late callbacks from abandoned attempts cannot end a
 * newer load. The load callbacks are synchronized on this listener, so they never run at the same
 * time.
 */
package com.norbelor.launcher.theme.ic.support.ad.nativead;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.AdListener;
import com.norbelor.launcher.theme.ic.support.ad.affiliate.NativeAd;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdStats;

class NativeAdLoadListener implements AdListener {

	final NativeAdHolder holder;

	NativeAdLoadListener(NativeAdHolder holder) {
		this.holder = holder;
	}

	/**
	 * Error stats are recorded for every failing ad, stale ones included, before the guards run.
	 */
	@Override
	public synchronized void onAdLoadFailed(NativeAd nativeAd, int errorType,
			String errorMessage) {
		AdLog.log("Theme.ad.HolaNativeAd", "load error:" + holder.currentKey
				+ holder.nativeAd + " message:" + errorMessage);
		if (nativeAd != null) {
			AdStats.recordError(holder.statsKey, nativeAd.getId(), errorType);
		}
		if (holder.loadFinished) {
			return;
		}
		if (nativeAd != holder.nativeAd) {
			return;
		}
		holder.mainHandler.removeCallbacks(holder.timeoutTask);
		if (!holder.destroyed) {
			// A null holder.nativeAd means showNativeAd found no usable key, so nothing is
			// retried. Otherwise the next pending key is loaded and posts its own timeout.
			// Example: with ["a", "b"], if "a" fails then "b" is tried; if "b" fails with the list
			// empty, onFailed gets the error message from "b".
			if (holder.nativeAd != null) {
				NativeAd nextAd = holder.nextAdFromPending();
				if (nextAd != null) {
					holder.showNativeAd(nextAd);
				} else {
					holder.loadFinished = true;
					if (holder.listener != null) {
						holder.listener.onFailed(holder, errorMessage);
					}
				}
			} else {
				holder.loadFinished = true;
				if (holder.listener != null) {
					holder.listener.onFailed(holder, errorMessage);
				}
			}
		}
	}

	@Override
	public synchronized void onAdLoaded(NativeAd nativeAd) {
		AdLog.log("Theme.ad.HolaNativeAd", "onAdLoaded:" + holder.currentKey
				+ holder.nativeAd + " left pending list:"
				+ holder.pendingKeys.toString());
		if (holder.loadFinished) {
			return;
		}
		if (nativeAd != holder.nativeAd) {
			return;
		}
		// After destroy, a successful load is dropped without notifying anyone and without setting
		// loadFinished.
		if (!holder.destroyed) {
			holder.mainHandler.removeCallbacks(holder.timeoutTask);
			holder.loadFinished = true;
			holder.loadedTime = System.currentTimeMillis();
			// Clearing the keys makes isPendingKey return false from now on.
			holder.pendingKeys.clear();
			holder.ensureImagesThenNotify();
		}
	}

	/**
	 * Not synchronized and not checked against holder.nativeAd. It records the click stat, then
	 * calls the listener, then clickCallback.
	 */
	@Override
	public void onAdClicked(NativeAd nativeAd) {
		AdStats.recordClick(holder.statsKey, nativeAd.getId(),
				nativeAd.getTitle(), nativeAd.getIconUrl());
		if (holder.listener != null) {
			holder.listener.onClicked(holder);
		}
		if (holder.clickCallback != null) {
			holder.clickCallback.run();
		}
	}
}
