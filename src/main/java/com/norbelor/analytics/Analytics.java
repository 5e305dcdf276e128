/*
 * Starts the channel SDK with the app's version code and passes each statistics call straight on
 * to the ChannelManager singleton.
 */
package com.norbelor.analytics;

import android.content.Context;

import com.calsario.channel.ChannelManager;

import java.util.Map;

/**
 * The app's statistics calls, recorded by the channel SDK (ChannelManager) into its provider.
 */
public class Analytics {

    public static void init(Context context, String productId, String channelId) {
        // If the package lookup throws, the stack trace is printed and the SDK still starts, with
        // version code 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChannelManager.getInstance().init(context, productId, channelId, versionCode);
    }

    public static void logEvent(Context context, String key) {
        ChannelManager.getInstance().onEvent(context, key);
    }

    /**
     * The params map goes to the SDK as given; nothing here checks it for null or empty.
     */
    public static void logEvent(Context context, String key, Map<String, String> params) {
        ChannelManager.getInstance().onEventWithMap(context, key, params);
    }

    public static void logEventWithValue(Context context, String key, String value) {
        ChannelManager.getInstance().onEventWithValue(context, key, value);
    }
}
