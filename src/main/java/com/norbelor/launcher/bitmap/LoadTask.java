package com.norbelor.launcher.bitmap;

/**
 * Runs one load on its own thread and hands the filled request back to the loader's looper as
 * message 2.
 */
class LoadTask implements Runnable {
    final BitmapLoader loader;
    final BitmapRequest request;

    LoadTask(BitmapLoader loader, BitmapRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            loader.loadDirect(request);
        } catch (Throwable e) {
            request.bitmap = null;
        }
        if (loader.handler != null) {
            loader.handler.obtainMessage(2, request).sendToTarget();
        }
    }
}
