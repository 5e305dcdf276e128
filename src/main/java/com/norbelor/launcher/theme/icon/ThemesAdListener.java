/*
 * Native ad listener for ThemesActivity. A loaded ad is kept only if AdPrefs allows a "theme" ad
 * now. In that case it records the show time, resets the step counter, stores the ad on the
 * activity and sends message 7 to rebuild the pages with it. A failed ad has its bitmaps recycled.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;

class ThemesAdListener
        implements NativeAdListener
{
    final ThemesActivity activity;

    ThemesAdListener(ThemesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClicked(NativeAdHolder ad)
    {
    }

    @Override
    public void onFailed(NativeAdHolder ad, String reason)
    {
        ad.recycleBitmaps();
    }

    @Override
    public void onLoaded(NativeAdHolder ad)
    {
        // When not allowed, the loaded ad is simply not kept.
        if(AdPrefs.shouldShowAd(activity.getBaseContext(), "theme"))
        {
            AdPrefs.setAdShowTime(activity.getBaseContext(), "theme", System.currentTimeMillis());
            AdPrefs.setAdStep(activity.getBaseContext(), "theme", 0);
            activity.nativeAd = ad;
            activity.handler.sendEmptyMessage(7);
        }
    }
}
