/*
 * Wires the ad library to this package and builds holders for placements. init registers the
 * configuration provider, the cache directory and the request factory, in that order, and must run
 * before ads are requested. The type checks ask a holder whether its current source key matches.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.util.StoragePaths;

public class AdFactory {
  /**
   * Computed once when the class loads, from the theme storage path.
   */
  public static final String cacheDir = StoragePaths.getThemeFilePath(".cache/ad");

  public static void init(Context context) {
    AdConfig.init(context, false, new AdConfigProvider());
    AdConfig.setCacheDir(cacheDir, null);
    AdConfig.setRequestFactory(new AdRequestFactory(context));
  }

  public static NativeAdHolder createAd(Context context, String placement) {
    return new NativeAdHolder(context, placement);
  }

  public static boolean isFacebookAd(NativeAdHolder holder) {
    return hasAdType(holder, "fb");
  }

  public static boolean isGoogleAd(NativeAdHolder holder) {
    return hasAdType(holder, "gg");
  }

  public static boolean isSoAd(NativeAdHolder holder) {
    return hasAdType(holder, "so");
  }

  /**
   * A null holder counts as no match.
   */
  private static boolean hasAdType(NativeAdHolder holder, String adClass) {
    return holder != null && holder.isCurrentKey(adClass);
  }
}
