// Stand-in for the Facebook Audience Network interstitial "com.facebook.ads.g". There is no ad network
// in this build: loading never fills the ad, so show and the listener's loaded callback never happen.
package com.facebook.ads;

import android.content.Context;

public class g implements a_2 {
    private final String placementId;
    private n listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public g(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** setAdListener */
    public void a(n listener) {
        this.listener = listener;
    }

    /** loadAd: no ad is served. */
    public void a() {
        loaded = false;
    }

    /** show: false, nothing was loaded. */
    public boolean c() {
        return loaded && !destroyed;
    }

    /** destroy */
    public void b() {
        destroyed = true;
        listener = null;
    }
}
