package com.norbelor.launcher.theme.ic.support.ad.core;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;

/**
 * How the load of a NativeAdHolder ended, and its clicks.
 */
public interface NativeAdListener {
    void onLoaded(NativeAdHolder ad);

    void onFailed(NativeAdHolder ad, String reason);

    void onClicked(NativeAdHolder ad);
}
