package com.norbelor.launcher.theme.ic.support.ad.prefs;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.AdConfigManager;
import com.norbelor.launcher.theme.ic.support.ad.AdPool2;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdUtils;

/**
 * The show counters of each ad placement: its step (chances since the last show) and the time of
 * the last show.
 */
public class AdPrefs {
    public static int getAdStep(Context context, String placement) {
        return AppsgPrefs.getIntPref(context, "ad_step_" + placement, 0);
    }

    public static void setAdStep(Context context, String placement, int step) {
        AppsgPrefs.setIntPref(context, "ad_step_" + placement, step);
    }

    public static void setAdShowTime(Context context, String placement, long time) {
        AppsgPrefs.setLongPref(context, "ad_show_time_" + placement, time);
    }

    /**
     * Only for a placement the online config enables, once a chance has come since the last show,
     * and when the placement's free time since that show has passed.
     */
    public static boolean shouldShowAd(Context context, String placement) {
        AdPool2 pool = AdConfigManager.getAdPool(context);
        if (!pool.isSlotEnabled(placement, false) || getAdStep(context, placement) <= 0) {
            return false;
        }
        long last = AppsgPrefs.getLongPref(context, "ad_show_time_" + placement, 0);
        return System.currentTimeMillis() - last >= pool.getFreeDuration(context, placement);
    }

    public static String replacePlaceholders(Context context, String value, String placement) {
        return AdUtils.replacePlaceholders(context, value, placement);
    }
}
