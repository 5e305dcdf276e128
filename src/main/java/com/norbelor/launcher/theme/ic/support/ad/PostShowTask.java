/*
 * Runnable posted to the main thread after an ad is taken from the pool; it lets the ad check its
 * images and notify its listener, then asks the pool to refill.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;

class PostShowTask implements Runnable {
  final AdPool pool;
  final NativeAdHolder ad;

  PostShowTask(AdPool pool, NativeAdHolder ad) {
    this.pool = pool;
    this.ad = ad;
  }

  @Override
  public void run() {
    ad.checkImagesAndNotify();
    pool.prefetch();
  }
}
