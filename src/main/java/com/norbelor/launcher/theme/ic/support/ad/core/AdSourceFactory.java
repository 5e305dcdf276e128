package com.norbelor.launcher.theme.ic.support.ad.core;

import com.norbelor.launcher.theme.ic.support.ad.affiliate.NativeAd;

/**
 * Makes the ad of an ad source key ("pr", "fn", ...); null when the key is not its own.
 */
public interface AdSourceFactory {
    NativeAd createSource(String key, String placement, String secret);
}
