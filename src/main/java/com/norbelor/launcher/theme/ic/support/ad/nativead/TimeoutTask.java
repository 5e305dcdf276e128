package com.norbelor.launcher.theme.ic.support.ad.nativead;

/**
 * The current ad did not answer in time: it counts as failed, so the next key is tried.
 */
class TimeoutTask implements Runnable {
    final NativeAdHolder holder;

    TimeoutTask(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.adCallback.onAdLoadFailed(holder.nativeAd, -2, "timeout");
    }
}
