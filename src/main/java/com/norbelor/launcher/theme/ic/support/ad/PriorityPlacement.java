package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.AffNativeAd;

/**
 * The priority ad ("pr"), requested like an affiliate ad; it counts toward the priority gate when
 * shown and clicked.
 */
public class PriorityPlacement extends AffNativeAd {
    public PriorityPlacement(Context context, String placement, String key) {
        super(context, placement, key);
    }
}
