/*
 * hasPreload is computed once, at class load, from the promo-channel check.
 */
package com.norbelor.launcher.theme.icon;

public class ThemeConfig {
    public static final boolean hasPreload = ChannelIds.isPromoChannel(App.getInstance());
}
