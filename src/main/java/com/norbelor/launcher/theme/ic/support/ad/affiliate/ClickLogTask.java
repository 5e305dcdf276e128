/*
 * Sends an affiliate ad's click report by fetching its address on whatever thread runs this task.
 */
package com.norbelor.launcher.theme.ic.support.ad.affiliate;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;

/**
 * Reports the click.
 */
class ClickLogTask implements Runnable {
    final AffNativeAd ad;
    final String url;

    ClickLogTask(AffNativeAd ad, String url) {
        this.ad = ad;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            ad.fetchUrl(url, false);
        } catch (Throwable t) {
            // The error is only logged and nothing is reset, so the click report is not sent
            // again.
            AdLog.logError("Theme.ad.AffNativeAd", "clkLog error", t);
        }
    }
}
