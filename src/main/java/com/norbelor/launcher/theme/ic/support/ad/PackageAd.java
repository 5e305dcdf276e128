/*
 * Affiliate ad info that also keeps the "packageName" field of its JSON.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.AffNativeInfo;

import org.json.JSONObject;

class PackageAd extends AffNativeInfo {
  String packageName;

  protected PackageAd(JSONObject json, String extraKey) {
    super(json, extraKey);

    // optString gives an empty string when the field is absent.
    packageName = json.optString("packageName");
  }
}
