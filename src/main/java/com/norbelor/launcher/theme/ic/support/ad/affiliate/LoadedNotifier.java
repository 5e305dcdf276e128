package com.norbelor.launcher.theme.ic.support.ad.affiliate;

/**
 * Tells the listener, on the main thread, that the ad has loaded.
 */
class LoadedNotifier implements Runnable {
    final AffNativeAd ad;

    LoadedNotifier(AffNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onAdLoaded(ad);
        }
    }
}
