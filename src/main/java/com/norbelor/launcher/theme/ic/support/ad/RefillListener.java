/*
 * Wraps a caller's listener for a holder that AdPool loads directly. It forwards each event and,
 * after a load succeeds or fails, prefetches to refill the pool's cache.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;

class RefillListener implements NativeAdListener {
  final AdPool pool;
  final NativeAdListener listener;

  RefillListener(AdPool pool, NativeAdListener listener) {
    this.pool = pool;
    this.listener = listener;
  }

  @Override
  public void onFailed(NativeAdHolder ad, String reason) {
    // The caller hears the event before the refill starts.
    if (listener != null) listener.onFailed(ad, reason);
    pool.prefetch();
  }

  @Override
  public void onLoaded(NativeAdHolder ad) {
    if (listener != null) listener.onLoaded(ad);
    pool.prefetch();
  }

  @Override
  public void onClicked(NativeAdHolder ad) {
    // Clicks are only forwarded and never trigger a refill.
    if (listener != null) listener.onClicked(ad);
  }
}
