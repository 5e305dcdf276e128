/*
 * Binds a placement name and two image flags, and creates holders for that placement. The flags
 * are copied into each holder when it is created, so changing them later does not touch holders
 * that already exist.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;

class AdSlot {
  String placement;
  public boolean allowPrimary = false;
  public boolean allowSecondary = false;

  public AdSlot(String placement) {
    this.placement = placement;
  }

  NativeAdHolder createAd(Context context) {
    NativeAdHolder ad = AdFactory.createAd(context, placement);
    ad.setImageFlags(allowPrimary, allowSecondary);
    return ad;
  }

  void startLoad(NativeAdHolder ad) {
    ad.load();
  }
}
