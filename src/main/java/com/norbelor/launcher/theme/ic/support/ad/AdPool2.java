/*
 * Answers the ad code's questions about one placement or source key by reading fields out of the
 * online config object given at construction. Each getter looks its field up through
 * AdConfigManager, passing true for fields read per network and false for the rest. Two results
 * are kept in fields: the override id set by hasOverride, and the priority gate built on its first
 * request. hasOverride must be called before getOverrideId, which returns whatever the last
 * hasOverride call found.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Reads the "ad" section of the online config. Per placement or source key:
 * {"enable", "pool": [...], "weight": {key: n}, "free": seconds, "window": {...}, "override",
 * "fb_id", "gg_id", "mv_id"}; "fb": {"allowed", "cache_ready", "blocked": [...]},
 * "so": {"allowed"}, "refresh": {"hours": [...]}, "priority": {...}. Values under "wifi" or "apn"
 * win on that network. Without a config every placement is off.
 */
public class AdPool2 {
    private final JSONObject config;
    private String overrideId;
    private AdPriorityGate priorityGate;

    public AdPool2(Context context, JSONObject config, Random random) {
        this.config = config;
    }

    public List getPoolTypes(String placement) {
        return AdConfigManager.optStringList(config, true, placement, "pool");
    }

    public long getFreeDuration(Context context, String type) {
        // "free" holds seconds and is returned as milliseconds, so "free": 30 gives 30000 and a
        // missing value gives 0.
        return AdConfigManager.optLong(config, true, type, "free", 0) * 1000;
    }

    public boolean isPlacementAllowed(String placementId) {
        List<String> blocked = AdConfigManager.optStringList(config, false, "fb", "blocked");
        // A missing list blocks nothing; otherwise only an exact id match blocks the placement.
        return blocked == null || !blocked.contains(placementId);
    }

    public boolean isCacheReady() {
        return AdConfigManager.optBoolean(config, false, "fb", "cache_ready", false);
    }

    public Map getWeights(String placement) {
        Map<String, Integer> weights = new HashMap<String, Integer>();
        JSONObject holder = AdConfigManager.findConfigObject(config, true, placement, "weight");
        // The lookup returns the object that contains "weight", so the map is read one level down;
        // a missing map gives an empty result, never null.
        JSONObject weightJson = holder == null ? null : holder.optJSONObject("weight");
        if (weightJson != null) {
            for (Iterator<String> keys = weightJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values that are not numbers become 0.
                weights.put(key, weightJson.optInt(key, 0));
            }
        }
        return weights;
    }

    public AdFrequencyWindow getFrequencyWindow(Context context, String key) {
        JSONObject holder = AdConfigManager.findConfigObject(config, true, key, "window");
        JSONObject window = holder == null ? null : holder.optJSONObject("window");
        return window == null ? null : new AdFrequencyWindow(context, window, key);
    }

    /**
     * Every hour is allowed unless "refresh"/"hours" lists some.
     */
    public boolean isHourAllowed(Context context, int hour) {
        List<String> hours = AdConfigManager.optStringList(config, true, "refresh", "hours");
        // Hours are compared as strings: with "hours": ["9","21"], hour 9 passes and hour 10
        // fails, and an entry "09" would not match 9.
        return hours == null || hours.isEmpty() || hours.contains(String.valueOf(hour));
    }

    public boolean isSlotEnabled(String placement, boolean defValue) {
        return AdConfigManager.optBoolean(config, true, placement, "enable", defValue);
    }

    public boolean isFacebookAllowed(Context context) {
        return AdConfigManager.optBoolean(config, true, "fb", "allowed", true);
    }

    public boolean isSoAllowed(Context context) {
        return AdConfigManager.optBoolean(config, true, "so", "allowed", true);
    }

    /**
     * True when the placement names an override id, which getOverrideId then returns.
     */
    public boolean hasOverride(String placement) {
        // Kept in the field for getOverrideId; a later call for another placement replaces it, and
        // null or empty means no override.
        overrideId = AdConfigManager.optString(config, false, placement, "override", null);
        return !TextUtils.isEmpty(overrideId);
    }

    public String getOverrideId() {
        return overrideId;
    }

    public String getStoredId(String placement) {
        return AdConfigManager.optString(config, false, placement, "fb_id", null);
    }

    public String getPrimaryId(String key) {
        return AdConfigManager.optString(config, false, key, "gg_id", null);
    }

    public String getBackupId(String key) {
        return AdConfigManager.optString(config, false, key, "mv_id", null);
    }

    /**
     * Synchronized so that concurrent callers share one gate built from the "priority" object;
     * once built, it is kept for the life of this object.
     */
    public synchronized AdPriorityGate getPriorityGate(Context context) {
        if (priorityGate == null) {
            priorityGate = new AdPriorityGate(context, config.optJSONObject("priority"));
        }
        return priorityGate;
    }
}
