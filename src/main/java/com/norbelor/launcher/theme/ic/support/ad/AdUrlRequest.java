/*
 * Affiliate ad source for the "fn" key that differs from its base class only in the request base
 * URL it returns.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.AffNativeAd;

public class AdUrlRequest extends AffNativeAd {

  public AdUrlRequest(Context context, String placement, String secret) {
    super(context, placement, secret);
  }

  @Override
  protected String getBaseUrl() {
    return "http://api.adsource.example/fn?";
  }
}
