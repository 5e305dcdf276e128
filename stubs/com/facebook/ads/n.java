// Stand-in for the Facebook Audience Network interstitial listener "com.facebook.ads.n".
package com.facebook.ads;

public interface n {
    /** onAdLoaded */
    void a(a_2 ad);

    /** onError */
    void a(a_2 ad, b error);

    /** onAdClicked */
    void b(a_2 ad);

    /** onLoggingImpression */
    void c(a_2 ad);

    /** onInterstitialDismissed */
    void d(a_2 ad);
}
