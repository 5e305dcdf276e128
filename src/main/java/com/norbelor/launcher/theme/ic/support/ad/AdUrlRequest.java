package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.core.source.AffUrlRequest;

public class AdUrlRequest extends AffUrlRequest {

  public AdUrlRequest(Context context, String placement, String secret) {
    super(context, placement, secret);
  }

  @Override
  protected String getBaseUrl() {
    return "http://api.adsource.example/fn?";
  }
}
