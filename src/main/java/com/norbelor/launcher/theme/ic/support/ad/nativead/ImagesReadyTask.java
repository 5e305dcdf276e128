package com.norbelor.launcher.theme.ic.support.ad.nativead;

/**
 * The images are downloaded: the listener hears of the ad.
 */
class ImagesReadyTask implements Runnable {
    final ImageLoadThread thread;

    ImagesReadyTask(ImageLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.holder.notifyListener();
    }
}
