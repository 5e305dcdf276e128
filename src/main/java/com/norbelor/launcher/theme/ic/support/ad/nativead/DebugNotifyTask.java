/*
 * Runnable that writes one debug log line naming the holder's placement and the key its ad came
 * from, both read at the moment it runs.
 */
package com.norbelor.launcher.theme.ic.support.ad.nativead;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;

/**
 * In debug mode, logs which key produced the ad.
 */
class DebugNotifyTask implements Runnable {
    final NativeAdHolder holder;

    DebugNotifyTask(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AdLog.debugLog("Theme.ad.HolaNativeAd", "loaded " + holder.placement + " from " + holder.currentKey);
    }
}
