/*
 * Holds the ad code's settings in static fields written by init, setCacheDir and
 * setRequestFactory. One shared instance answers per-placement questions by asking the
 * AdEnvironment. Until init supplies an environment, the answers are defaults: delay 0, no type
 * ids, the placement itself as stats key, no keys to try and no click registration.
 */
package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.core.AdEnvironment;
import com.norbelor.launcher.theme.ic.support.ad.core.AdSourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the ad code, set once by AdFactory.init; placements, ids and delays come from the
 * app's AdEnvironment.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();
    private static AdEnvironment environment;
    private static boolean debug;
    private static String cacheDir;
    private static AdSourceFactory requestFactory;

    public static void init(Context context, boolean debugMode, AdEnvironment env) {
        debug = debugMode;
        environment = env;
    }

    /**
     * Only the first argument is stored.
     */
    public static void setCacheDir(String dir, String unused) {
        cacheDir = dir;
    }

    public static void setRequestFactory(AdSourceFactory factory) {
        requestFactory = factory;
    }

    /**
     * How often the shared pool is refreshed: 30 minutes.
     */
    public static long getRefreshInterval() {
        // 30 × 60 × 1000 = 1,800,000 ms.
        return 30 * 60 * 1000L;
    }

    public static long getDelay(String type) {
        return environment == null ? 0 : environment.getDelay(type);
    }

    public static long getTimeoutMillis() {
        return 10 * 1000L;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getCacheDir(Context context) {
        // Without a set directory, an "ad" folder inside the app's cache dir is used.
        return cacheDir != null ? cacheDir : new File(context.getCacheDir(), "ad").getPath();
    }

    /**
     * A loaded ad is shown within an hour or dropped.
     */
    public static long getExpireTime(String placementId) {
        // The same 3,600,000 ms for every placement id.
        return 60 * 60 * 1000L;
    }

    public static AdConfig getConfig() {
        return instance;
    }

    /**
     * Returns the same object as getConfig.
     */
    public static AdConfig getInstance() {
        return instance;
    }

    public int[] getAdTypeIds(String placement) {
        return environment == null ? null : environment.getSlotTypes(placement);
    }

    public String getStatsKey(String placement) {
        return environment == null ? placement : environment.getSlotCode(placement);
    }

    /**
     * The source keys to try for the placement, in order, when ads are on.
     */
    public List<String> getPendingKeys(String placement) {
        List<String> keys = new ArrayList<String>();
        // The enabled check uses the environment's own Application, not a caller's context. An
        // empty result means ads are off or the placement has no strategy list.
        if (environment != null && environment.isEnabled(environment.getApplication())) {
            List types = environment.getStrategyTypes(placement);
            if (types != null) {
                keys.addAll(types);
            }
        }
        return keys;
    }

    public boolean shouldRegisterClicks(NativeAdHolder holder) {
        return environment != null && environment.isValid(holder);
    }

    public String getAppKey(Context context) {
        return context.getPackageName();
    }

    public String getGaid(Context context) {
        return environment == null ? null : environment.getChannel(context);
    }
}
