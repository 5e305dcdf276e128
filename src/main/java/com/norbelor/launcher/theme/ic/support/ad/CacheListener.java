/*
 * Listens to the single background load started by AdPool.prefetch. On success it moves the
 * pending holder into the queue and asks for the next load; on failure it only clears the pending
 * slot.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;

class CacheListener implements NativeAdListener {
  final AdPool pool;
  CacheListener(AdPool pool) {
    this.pool = pool;
  }

  @Override
  public void onFailed(NativeAdHolder ad, String reason) {
    // Clearing pending lets the next prefetch call start a new load; no retry is started here.
    pool.pending = null;
  }

  @Override
  public void onLoaded(NativeAdHolder ad) {
    // Acts on pool.pending, not on the ad argument, and expects it to be the holder that just
    // loaded.
    pool.pending.recycleBitmaps();
    synchronized (pool.ads) {
      pool.ads.add(pool.pending);
    }
    // pending must be null before prefetch runs, or prefetch would treat a load as still in
    // progress and start nothing.
    pool.pending = null;
    pool.prefetch();
  }

  @Override
  public void onClicked(NativeAdHolder ad) {
  }
}
