package com.norbelor.launcher.theme.ic.support.ad.affiliate;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;

/**
 * Reports the impression; a failed report may be sent again on the next registerViews.
 */
class ImpressionTask implements Runnable {
    final AffNativeAd ad;
    final String url;

    ImpressionTask(AffNativeAd ad, String url) {
        this.ad = ad;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            ad.fetchUrl(url, false);
            AdLog.log("Theme.ad.AffNativeAd", "imp sent");
        } catch (Throwable t) {
            AdLog.logError("Theme.ad.AffNativeAd", "imp error", t);
            ad.impSending = false;
        }
    }
}
