/*
 * Keeps a process-wide pool of preloaded ads for the "global" placement and refreshes it on a
 * timer. pollAd and refreshPool both reschedule a single message on RefreshHandler. When that
 * message fires, refreshIfNeeded either prefetches now, waits for a later check, or waits out the
 * remaining cache life of the ad at the head of the pool. Callers in AdPool borrow from here when
 * their own cache misses.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;

import com.norbelor.launcher.theme.icon.App;
import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;

public class AdManager {

  private static volatile AdManager instance;
  /**
   * Read once at class load and added to the cache time for every reschedule after a successful
   * poll.
   */
  private static final long refreshInterval = AdConfig.getRefreshInterval();

  private Handler refreshHandler = new RefreshHandler(this);
  private AdPool primaryPool;
  private AdPool secondaryPool;

  private AdManager(Context context) {
    primaryPool = new AdPool(context, "global");
    // Capacity stays at its default of one because enabled is true.
    primaryPool.setEnabled(true, false);
    primaryPool.setPreload(true);
    primaryPool.setExpiryCheck(true);

    // Starts the first prefetch at construction, so creating the singleton already begins a
    // network load.
    refreshPool();
  }

  /**
   * Double-checked locking on a volatile field; the context passed on the first call builds the
   * pools, and later contexts are ignored.
   */
  public static AdManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AdManager.class) {
        if (instance == null) {
          instance = new AdManager(context);
        }
      }
    }
    return instance;
  }

  private long getCacheTime(Context context) {
    return AdConfig.getDelay("fb");
  }

  public synchronized NativeAdHolder pollAd(Context context, String placement,
                                            NativeAdListener listener) {
    if (primaryPool == null) return null;

    NativeAdHolder result = primaryPool.pollAd(listener);
    // An empty pool triggers an immediate prefetch; a served ad instead pushes the next refresh
    // out by the cache time plus the interval.
    if (result == null) {
      refreshPool();
    } else {
      scheduleRefresh(getCacheTime(context) + refreshInterval);
    }

    return result;
  }

  /**
   * Serves only when the placement's type list contains 2; on a miss it starts a prefetch, and it
   * returns null whenever secondaryPool is null.
   */
  public synchronized NativeAdHolder pollSecondaryAd(Context context, String placement,
                                                     NativeAdListener listener) {
    NativeAdHolder result = null;
    if (secondaryPool != null) {
      int[] adTypes = AdConfig.getConfig().getAdTypeIds(placement);
      boolean pass = false;
      if (adTypes != null && adTypes.length > 0) {
        // served only when the placement lists ad type 2
        for (int type : adTypes) {
          if (type == 2) {
            pass = true;
            break;
          }
        }
      }

      if (pass) {
        result = secondaryPool.pollAd(listener);
        if (result == null) secondaryPool.prefetch();
      }
    }

    return result;
  }

  public void refreshPool() {
    // Reschedules only when prefetch actually started a load, which does not happen while one is
    // pending or the pool is full.
    if (primaryPool != null && primaryPool.prefetch()) {
      scheduleRefresh(getCacheTime(App.getInstance()) + refreshInterval);
    }
  }

  public void refreshIfNeeded() {
    if (primaryPool != null) {
      NativeAdHolder ad = primaryPool.peekAd();
      if (ad == null) {
        // With an empty pool, loading happens only inside allowed hours in the main process;
        // otherwise the check repeats after one cache period.
        if (isInTimeWindow()) {
          refreshPool();
        } else {
          scheduleRefresh(getCacheTime(App.getInstance()));
        }
      } else {
        long loadedTime = ad.getLoadedTime();
        // Waits for the remaining life of the head ad. With a 30-minute cache time and an ad
        // loaded 10 minutes ago, the next check is in 20 minutes. Once the time has passed, the
        // delay is negative and scheduleRefresh does nothing.
        scheduleRefresh(getCacheTime(App.getInstance()) - (System.currentTimeMillis() - loadedTime));
      }
    }
  }

  private void scheduleRefresh(long delay) {
    if (delay >= 0 && primaryPool != null) {
      // Removing the earlier message first keeps at most one refresh pending.
      refreshHandler.removeMessages(1);
      refreshHandler.sendEmptyMessageDelayed(1, delay);
    }
  }

  private boolean isInTimeWindow() {
    if (App.getInstance().isMainProcess(App.getInstance())) {
      Time time = new Time();
      time.setToNow();
      if (AdConfigManager.getAdPool(App.getInstance()).isHourAllowed(App.getInstance(), time.hour)) {
        return true;
      }
    }
    return false;
  }

}
