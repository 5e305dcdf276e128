package com.norbelor.launcher.theme.ic.support.ad.affiliate;

/**
 * Tells the listener, on the main thread, that the request failed.
 */
class ErrorNotifier implements Runnable {
    final AffNativeAd ad;
    final String message;

    ErrorNotifier(AffNativeAd ad, String message) {
        this.ad = ad;
        this.message = message;
    }

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onAdLoadFailed(ad, 0, message);
        }
    }
}
