package com.norbelor.launcher.theme.icon;

import android.content.Context;

/**
 * The addresses of the theme servers. The code names none, so each is a setting in the preference
 * file "theme_server" and is empty until someone sets it; with no address nothing is fetched.
 */
public class ServerSettings {
    public static final String PREFS = "theme_server";
    public static final String LAUNCHER_INFO_URL = "launcher_info_url";
    public static final String STRATEGY_URL = "strategy_url";
    public static final String THEME_LIST_URL = "theme_list_url";
    public static final String DAILY_THEME_URL = "daily_theme_url";
    public static final String AD_CONFIG_URL = "ad_config_url";
    public static final String PING_URL = "ping_url";

    /**
     * The address stored under key, or null when none is set.
     */
    public static String get(Context context, String key) {
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return url == null || url.length() == 0 ? null : url;
    }
}
