/*
 * Creates ad sources for the two source keys this package handles itself: "pr" gets a
 * PriorityPlacement and "fn" gets an AdUrlRequest. Every other key yields null.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.core.AdSourceFactory;
import com.norbelor.launcher.theme.ic.support.ad.affiliate.NativeAd;

final class AdRequestFactory implements AdSourceFactory {

  final Context context;

  AdRequestFactory(Context context) {
    this.context = context;
  }

  @Override
  public NativeAd createSource(String key, String placement, String secret) {
    if ("pr".equals(key)) {
      return new PriorityPlacement(context, placement, secret);
    } else if ("fn".equals(key)) {
      return new AdUrlRequest(context, placement, secret);
    }
    return null;
  }
}
