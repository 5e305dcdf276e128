/*
 * Static helpers that wrap BitmapUtils, PackageUtils and DisplayUtils. They also read device
 * values (IMEI, Android id, operator, locale) as strings, giving an empty string in place of a
 * missing IMEI, Android id or operator.
 */
package com.norbelor.launcher.theme.ic.support.ad.download.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.DisplayUtils;
import com.norbelor.launcher.theme.ic.util.PackageUtils;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Device facts for ad requests, bitmaps and links.
 */
public class AdUtils {
    public static boolean isBitmapValid(Bitmap bitmap) {
        return BitmapUtils.isUsable(bitmap);
    }

    public static Bitmap decodeBitmap(Context context, String path, boolean lowMemory) {
        return BitmapUtils.decodeFileForDisplay(path, lowMemory);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        BitmapUtils.recycleIfUsable(bitmap);
    }

    public static void openUrlInBrowser(Context context, String url) {
        // Any failure, such as no app that can open the address, is swallowed, so the caller gets
        // no signal.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the browser start from an application or service context, which has no
            // task of its own; startActivity throws there without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Fills {placement}, {androidid} and {locale} into an ad address.
     */
    public static String replacePlaceholders(Context context, String url, String placement) {
        if (url == null) {
            return null;
        }
        // Every occurrence of each placeholder is replaced with its encoded value:
        // "p={placement}&l={locale}" with placement "home page" and locale en_US becomes
        // "p=home+page&l=en_US". A null placement fills in an empty string.
        return url.replace("{placement}", urlEncode(placement == null ? "" : placement))
                .replace("{androidid}", urlEncode(getAndroidId(context)))
                .replace("{locale}", urlEncode(getLocale(context)));
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always available, so this branch is taken for a null value, which makes
            // encode throw; null is then returned.
            return value;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }

    /**
     * Empty without the phone permission.
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId throws without the phone-state permission, and a null manager throws
            // here too; both end in the empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Language and country joined by an underscore, such as "en_US".
        return locale.toString();
    }

    public static int getShortSide(Context context) {
        return DisplayUtils.getShortSide(context);
    }

    public static int getLongSide(Context context) {
        return DisplayUtils.getLongSide(context);
    }
}
