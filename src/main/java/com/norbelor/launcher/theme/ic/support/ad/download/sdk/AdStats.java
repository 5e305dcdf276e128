/*
 * Each method writes one info line under the tag "Theme.ad.Stats" with the event word, the stats
 * key and the ad id. Clicks add the title and errors add the error number.
 */
package com.norbelor.launcher.theme.ic.support.ad.download.sdk;

/**
 * Records what happened to the ads of a placement (its stats key).
 */
public class AdStats {
    public static void recordRequest(String statsKey, String adId) {
        AdLog.log("Theme.ad.Stats", "request " + statsKey + " " + adId);
    }

    public static void recordShow(String statsKey, String adId) {
        AdLog.log("Theme.ad.Stats", "show " + statsKey + " " + adId);
    }

    public static void recordClick(String statsKey, String adId, CharSequence title, String iconUrl) {
        AdLog.log("Theme.ad.Stats", "click " + statsKey + " " + adId + " " + title);
    }

    /**
     * The error type is written as a bare number.
     */
    public static void recordError(String statsKey, String adId, int errorType) {
        AdLog.log("Theme.ad.Stats", "error " + statsKey + " " + adId + " " + errorType);
    }
}
