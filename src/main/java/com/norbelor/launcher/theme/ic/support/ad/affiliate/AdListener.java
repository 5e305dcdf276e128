package com.norbelor.launcher.theme.ic.support.ad.affiliate;

/**
 * Told how the request of a NativeAd ended, and of its clicks.
 */
public interface AdListener {
    void onAdLoadFailed(NativeAd ad, int errorType, String message);

    void onAdLoaded(NativeAd ad);

    void onAdClicked(NativeAd ad);
}
