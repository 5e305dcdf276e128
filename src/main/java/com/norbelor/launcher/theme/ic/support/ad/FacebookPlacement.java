/*
 * Finds the Facebook placement id for a placement. It checks, in order, an override from the
 * stored pool, the stored id for that placement, and a fixed name for the four known placements.
 * Unknown placements end with an empty string.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.text.TextUtils;

import com.norbelor.launcher.theme.icon.App;

public class FacebookPlacement {

  public static String getFacebookPlacement(String placement) {
    String placementId = null;

    AdPool2 pool = AdConfigManager.getAdPool(App.getInstance());
    if (pool.hasOverride(placement)) {
      // An override applies only when hasOverride accepts this placement, and an empty override
      // falls through to the stored id.
      placementId = pool.getOverrideId();
    }

    if (TextUtils.isEmpty(placementId)) {
      placementId = pool.getStoredId(placement);

      if (TextUtils.isEmpty(placementId)) {
        if (placement.equals("splash_in")) {
          placementId = "FB_PLACEMENT_ID_SPLASH_IN";
        } else if (placement.equals("splash_out")) {
          placementId = "FB_PLACEMENT_ID_SPLASH_OUT";
        } else if (placement.equals("theme")) {
          placementId = "FB_PLACEMENT_ID_THEME";
        } else if (placement.equals("global")) {
          placementId = "FB_PLACEMENT_ID_GLOBAL";
        } else {
          placementId = "";
        }
      }
    }

    return placementId;
  }
}
