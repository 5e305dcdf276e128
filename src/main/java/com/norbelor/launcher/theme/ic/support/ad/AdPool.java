/*
 * Holds a small per-placement queue of loaded ads and refills it in the background. loadAd serves
 * from this queue first, then may borrow from the shared AdManager pool, and otherwise starts a
 * direct load. prefetch starts at most one background load at a time, up to capacity.
 * CacheListener, RefillListener and PostShowTask call back into prefetch after each load or show,
 * so the queue keeps topping itself up. The queue is locked on ads, while prefetch locks the pool
 * object itself.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;

import java.util.LinkedList;
import java.util.List;

public class AdPool {
  private static final String TAG = "Theme." + AdPool.class.getSimpleName();

  private Context appContext;
  private Handler mainHandler;
  private AdSlot slot;
  private boolean cacheEnabled = false;
  /**
   * Upper bound on queued ads; zero stops prefetch from loading anything.
   */
  private int capacity = 1;
  private boolean checkExpiry = true;
  private boolean useFacebook = false;
  private boolean useSo = false;
  private List adTypes = null;

  /**
   * The one holder currently loading for the cache, or null; CacheListener clears it when the load
   * ends.
   */
  NativeAdHolder pending = null;
  LinkedList<NativeAdHolder> ads = new LinkedList<NativeAdHolder>();

  public AdPool(Context context, String placement) {
    appContext = context.getApplicationContext();
    mainHandler = new Handler(Looper.getMainLooper());
    slot = new AdSlot(placement);

    // Starts from the stored setting with a default of false; setEnabled can later switch it on.
    cacheEnabled = AdConfigManager.getAdPool(context).isSlotEnabled(placement, false);
  }

  public void setEnabled(boolean enabled, boolean defValue) {
    // Disabling sets capacity to zero; enabling does not restore a capacity that was zeroed
    // earlier.
    if (!enabled) capacity = 0;
    // Only moves from disabled toward enabled: the setting is re-read with the new default only
    // when it is currently off and defValue is true.
    if (!cacheEnabled && defValue != cacheEnabled) {
      cacheEnabled = AdConfigManager.getAdPool(appContext).isSlotEnabled(slot.placement, defValue);
    }
  }

  public void setFallbacks(boolean facebook, boolean so) {
    useFacebook = facebook;
    useSo = so;
  }

  public void setExpiryCheck(boolean value) {
    checkExpiry = value;
  }

  public void setPreload(boolean value) {
    // Sets both image flags on the slot to the same value; holders created later copy them.
    setSlotFlags(value, value);
  }

  public void setSlotFlags(boolean allowPrimary, boolean allowSecondary) {
    slot.allowPrimary = allowPrimary;
    slot.allowSecondary = allowSecondary;
  }

  public NativeAdHolder pollAd(NativeAdListener listener) {
    NativeAdHolder result = null;
    synchronized (ads) {
      while (ads.size() > 0 && result == null) {
        result = ads.pop();
        // Expired ads are destroyed and skipped until a live one is found or the queue is empty.
        if (checkExpiry && result.isExpired()) {
          result.destroy();
          result = null;
        }
      }
    }

    if (result != null) {
      result.setListener(listener);
      // Image checks and the refill run later on the main thread, after the caller has the holder
      // and its listener.
      mainHandler.post(new PostShowTask(this, result));
    }

    return result;
  }

  public boolean hasAd() {
    NativeAdHolder result = peekAd();
    return result != null;
  }

  /**
   * Like pollAd, but leaves the head ad in place; expired ads at the head are still removed and
   * destroyed.
   */
  NativeAdHolder peekAd() {
    NativeAdHolder result = null;
    synchronized (ads) {
      while (ads.size() > 0 && result == null) {
        result = ads.get(0);
        if (checkExpiry && result.isExpired()) {
          ads.remove(result);

          result.destroy();
          result = null;
        }
      }
    }

    return result;
  }

  /**
   * May return a holder that is still loading; the caller's listener is told when it is ready.
   */
  public NativeAdHolder loadAd(NativeAdListener listener) {
    NativeAdHolder result = pollAd(listener);
    boolean hit = result != null;
    NativeAdHolder holder;
    // The fresh holder is built here only to read its pending source keys, and it is loaded later
    // if nothing can be borrowed.
    if (result == null && cacheEnabled) {
      holder = slot.createAd(appContext);
      if (adTypes != null) holder.setPendingKeys(adTypes);
      // a pending priority ad is never served from the shared pool
      if (!holder.isPendingKey("pr")) {
        // With no fallback flags set, any pending key allows borrowing from the shared pool;
        // otherwise an ad is borrowed only for an "fb" or "so" key that configuration allows.
        if (!useFacebook && !useSo) {
          result = AdManager.getInstance(appContext).pollAd(appContext, slot.placement, listener);
        } else {
          boolean hasFacebook = holder.isPendingKey("fb");
          boolean hasSo = holder.isPendingKey("so");

          if (useFacebook && hasFacebook && cacheEnabled && AdConfigManager.getAdPool(appContext).isFacebookAllowed(appContext)) {
            result = AdManager.getInstance(appContext).pollAd(appContext, slot.placement, listener);
          } else if (useSo && hasSo && cacheEnabled && AdConfigManager.getAdPool(appContext).isSoAllowed(appContext)) {
            result = AdManager.getInstance(appContext).pollSecondaryAd(appContext, slot.placement, listener);
          }
        }
      }
    } else {
      holder = null;
    }

    // On a full miss, RefillListener forwards events to the caller and then refills this cache.
    if (result == null) {
      if (holder == null) holder = slot.createAd(appContext);
      holder.setListener(new RefillListener(this, listener));
      slot.startLoad(holder);
    } else {
      // A borrowed ad leaves this pool's own queue untouched, so a prefetch is started to fill it.
      if (!hit) prefetch();
      holder = result;
    }

    return holder;
  }

  public synchronized boolean prefetch() {
    // Purges expired head ads first so the size check counts live ads.
    peekAd();
    // Returns true only when a new load started; false means one is already pending or the queue
    // is at capacity.
    if (pending == null && ads.size() < capacity) {
      pending = slot.createAd(appContext);
      pending.setListener(new CacheListener(this));
      slot.startLoad(pending);
      return true;
    }
    return false;
  }
}
