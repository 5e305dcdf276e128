/*
 * Returns the stored backup id for a key, and turns an empty or null id into an empty string.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.text.TextUtils;

import com.norbelor.launcher.theme.icon.App;

public class MovieAdPlacement {

  public static String getMovieAdId(String key) {
    AdPool2 pool = AdConfigManager.getInstance(App.getInstance()).ensurePool(App.getInstance());
    String id = pool.getBackupId(key);
    return TextUtils.isEmpty(id) ? "" : id;
  }
}
