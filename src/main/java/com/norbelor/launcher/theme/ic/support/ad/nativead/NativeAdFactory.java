package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.NativeAd;

/**
 * Makes the ad of a source key. No ad network library is part of this build and no ad server is
 * set, so no key makes an ad: every holder ends with "no ad loaded".
 */
public class NativeAdFactory {
    public static NativeAd create(Context context, String key, String placement) {
        return null;
    }
}
