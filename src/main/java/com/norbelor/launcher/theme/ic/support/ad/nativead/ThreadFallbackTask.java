package com.norbelor.launcher.theme.ic.support.ad.nativead;

/**
 * The image thread could not start: the listener hears of the ad without its images.
 */
class ThreadFallbackTask implements Runnable {
    final NativeAdHolder holder;

    ThreadFallbackTask(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.notifyListener();
    }
}
