package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;

class ThemesAdListener
        implements NativeAdListener
{
    final ThemesActivity activity;

    ThemesAdListener(ThemesActivity themesactivity)
    {
        activity = themesactivity;
    }

    @Override
    public void onClicked(NativeAdHolder nativeadholder)
    {
    }

    @Override
    public void onFailed(NativeAdHolder nativeadholder, String s)
    {
        nativeadholder.recycleBitmaps();
    }

    @Override
    public void onLoaded(NativeAdHolder nativeadholder)
    {
        if(AdPrefs.shouldShowAd(activity.getBaseContext(), "theme"))
        {
            AdPrefs.setAdShowTime(activity.getBaseContext(), "theme", System.currentTimeMillis());
            AdPrefs.setAdStep(activity.getBaseContext(), "theme", 0);
            activity.adConfig = nativeadholder;
            activity.handler.sendEmptyMessage(7);
        }
    }
}
