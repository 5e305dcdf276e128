/*
 * Holds the upgrade-prompt version thresholds and the force-download package lists, parsed from a
 * JSON object with the keys ocm, ecm and fd.
 */
package com.norbelor.launcher.theme.icon;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherUpgradeStrategy {
    public int onceClickMinVersion;
    public int everyClickMinVersion;
    /**
     * first is the comma-separated whitelist and second the blacklist, as
     * UpgradeManager.checkUpgrade reads them.
     */
    public Pair<String, String> forceDownload;

    @Override
    public String toString() {
        return "LauncherUpgradeStrategy [onceClickMinVersion="
                + onceClickMinVersion + ", everyClickMinVersion="
                + everyClickMinVersion + ", forceDownload=" + forceDownload.first
                + "," + forceDownload.second + "]";
    }

    /**
     * A missing ocm or ecm becomes -1. forceDownload is always a non-null pair, with empty strings
     * when fd or its fields are absent. Invalid JSON throws JSONException.
     */
    public static LauncherUpgradeStrategy parse(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        LauncherUpgradeStrategy strategy = new LauncherUpgradeStrategy();
        strategy.onceClickMinVersion = root.optInt("ocm", -1);
        strategy.everyClickMinVersion = root.optInt("ecm", -1);
        JSONObject forceDownload = root.optJSONObject("fd");
        if(forceDownload != null) {
            strategy.forceDownload = new Pair<String, String>(forceDownload.optString("whiteList", ""), forceDownload.optString("blackList", ""));
        }
        else {
            strategy.forceDownload = new Pair<String, String>("", "");
        }
        return strategy;
    }
}
