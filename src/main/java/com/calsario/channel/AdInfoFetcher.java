package com.calsario.channel;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id and its limit-ad-tracking flag from the advertising-id client. Blocks,
 * so it runs off the main thread (AdInfoTask).
 */
class AdInfoFetcher {

    static AdInfo fetch(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }
}
