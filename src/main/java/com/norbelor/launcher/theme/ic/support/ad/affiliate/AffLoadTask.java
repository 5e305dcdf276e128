package com.norbelor.launcher.theme.ic.support.ad.affiliate;

/**
 * Requests the ad off the main thread; loading is cleared when it ends.
 */
class AffLoadTask extends Thread {
    final AffNativeAd ad;

    AffLoadTask(AffNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            ad.loadAd();
        } finally {
            ad.loading = false;
        }
    }
}
