/*
 * Returns the stored primary id for a key, and turns an empty or null id into null.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.text.TextUtils;

import com.norbelor.launcher.theme.icon.App;

public class GoogleAdPlacement {

  public static String getGoogleAdId(String key) {
    AdPool2 pool = AdConfigManager.getInstance(App.getInstance()).ensurePool(App.getInstance());
    String id = pool.getPrimaryId(key);
    return TextUtils.isEmpty(id) ? null : id;
  }

}
