package com.norbelor.launcher.theme.ic.support.ad.google;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.ads.nativead.base.BaseNativeAd;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdInstaller;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdUtils;
import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;
import com.norbelor.launcher.theme.icon.StreamUtils;

import java.io.File;
import java.io.IOException;

public class GGNativeAdFactory {
    private static boolean enabled = true;
    private static Class adClass = null;

    private static GgNativeAdLocator locator = new GgNativeAdLocator();

    private static File getGgFile(Context context) {
        File dest = null;
        try {
            dest = locator.getDexFile(context);
            if (!dest.exists()) {
                AdInstaller.install(context, locator);
            } else {
                return dest;
            }
        } catch (Exception e) {
            AdLog.logError("Theme.ad.GGNativeAdFactory", "gg NativeAd create error", e);
        }

        return null;
    }

    public static BaseNativeAd createNativeAd(Context context) {
        if (!enabled) return null;

        try {
            if (adClass == null) {
                if (AdConfig.getInstance().isLoadFromAssets(context)) {
                    if (!TextUtils.isEmpty(AdConfig.getInstance().getAssetName(context))) {
                        copyAssetToCache(context, AdConfig.getInstance().getAssetName(context));
                    }
                }

                File dexFile = getGgFile(context);
                if (dexFile == null || !dexFile.exists()) return null;

                ClassLoader loader = AdUtils.createClassLoader(context, dexFile);
                if (loader == null) return null;

                adClass = loader.loadClass("com.holaverse.ad.google.nativead.impl.GGNativeAdImpl");
                // preload
                loader.loadClass("com.google.android.gms.ads.AdActivity");
            }

        } catch (Exception e) {
            AdLog.logError("Theme.ad.GGNativeAdFactory", "error init ggnative ad factory", e);
            setEnabled(false);
            return null;
        }

        if (adClass != null) {
            try {
                BaseNativeAd g = (BaseNativeAd) adClass.getConstructor().newInstance();
                return g;
            } catch (Throwable e) {
                AdLog.logError("Theme.ad.GGNativeAdFactory", "ggNativeAd create error", e);
                return null;
            }
        }

        return null;
    }

    private static void setEnabled(boolean flag) {
        enabled = flag;
    }

    private static void copyAssetToCache(Context context, String asset) {
        File dest = locator.getDexFile(context);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        if (dest.exists()) {
            dest.delete();
        }
        try {
            StreamUtils.copyToFile(context.getAssets().open(asset), dest);
        } catch (IOException e) {
            AdLog.logError("Theme.ad.GGNativeAdFactory", "error", e);
        }
    }

}
