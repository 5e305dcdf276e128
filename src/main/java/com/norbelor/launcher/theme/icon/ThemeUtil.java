/*
 * Static helpers with no state of their own beyond one preference file named from this app's
 * package, which all the pref getters and setters reach through getPreferences. Package and asset
 * lookups turn a missing package or asset into false, 0 or null. The intent helpers add
 * FLAG_ACTIVITY_NEW_TASK so any Context, not only an Activity, can start them. Install helpers
 * place files under the "app" theme folder through getDownloadFile and then launch the package
 * installer on them.
 */
package com.norbelor.launcher.theme.icon;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import com.norbelor.launcher.theme.ic.util.StoragePaths;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the theme screens: this package's preference file, package and asset lookups, the
 * market and install intents, dialogs and notifications.
 */
public class ThemeUtil {

    /**
     * Other theme packages open this file by the same name to see whether a download runs here,
     * so it is world readable.
     */
    private static SharedPreferences getPreferences(Context context) {
        // Dots become underscores, so package com.example.theme gives
        // launcher_theme_com_example_theme_preferences.
        String name = "launcher_theme_" + toPreferenceKey(context.getPackageName()) + "_preferences";
        return SharedPrefs.getPrefs(context, name, Context.MODE_WORLD_READABLE);
    }

    /**
     * Only dots are replaced and other characters pass through unchanged; a null package name
     * throws NullPointerException.
     */
    public static String toPreferenceKey(String packageName) {
        return packageName.replace('.', '_');
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        // commit writes synchronously, so the value is already on disk when this returns.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putLongPref(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        // Same as putLongPref; both names write to the same preference file.
        putLongPref(context, key, value);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package rather than returning null, so the
            // catch is what yields false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The first install time in milliseconds, or 0 when the package is missing.
     */
    public static long getInstallDate(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // firstInstallTime is in epoch milliseconds and stays the same across updates of the
            // package.
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static AssetManager getPackageAssets(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // createPackageContext throws NameNotFoundException for a missing package; readPackageText
        // turns that into null.
        return context.createPackageContext(packageName, 0).getAssets();
    }

    /**
     * The text of an asset of the given package, or null when the package or the asset is missing.
     */
    public static String readPackageText(Context context, String packageName, String name) {
        InputStream is = null;
        try {
            is = getPackageAssets(context, packageName).open(name);
            // Any failure, whether a missing package, a missing asset or a read error, lands in
            // the catch and gives null.
            return StreamUtils.readToString(is);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    public static boolean hasAsset(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Copies an APK shipped in the assets to the download folder and starts its install.
     */
    public static void installAsset(Context context, String name) {
        // Failures in copying or in starting the installer are swallowed, so the caller gets no
        // signal that nothing was installed.
        try {
            File file = getDownloadFile(PathUtils.getFileName(name) + ".apk");
            StreamUtils.copyToFile(context.getAssets().open(name), file);
            installApk(context, file);
        } catch (Exception e) {
        }
    }

    /**
     * Locale as language_COUNTRY, for example "pt_BR"; the part before '_' is the fallback.
     */
    public static String getVersionSuffix(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // With locale en_US the result is "en_US"; a locale with an empty country, such as plain
        // "de", gives just "de".
        return country == null || country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static File getDownloadFile(String fileName) {
        // ThemeFetcher's APKs and installAsset's copies share this folder.
        return new File(StoragePaths.getThemeFilePath("app"), fileName);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is passed as a file Uri with the APK MIME type so the system package installer
        // handles it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity is not wrapped here, so a missing handler throws to the caller, unlike
        // openMarket and openMoreThemes.
        context.startActivity(intent);
    }

    public static void openFile(Context context, String path) {
        // The path is treated as an APK and goes through installApk.
        installApk(context, new File(path));
    }

    /**
     * The argument is the package name, optionally followed by "&referrer=...".
     */
    public static void openMarket(Context context, String packageAndReferrer) {
        // The argument is appended without encoding, so "pkg&referrer=x" reaches the market app as
        // id=pkg plus a referrer parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageAndReferrer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A device without a market app throws ActivityNotFoundException, and the catch turns
            // that into a silent no-op.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String getMoreThemesLink() {
        // Uri.encode turns the space into %20 and leaves the dots as they are.
        return "market://search?q=" + Uri.encode("com.norbelor.launcher theme");
    }

    public static void openMoreThemes(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Tags the download address with who asks for it and for which package.
     */
    public static String buildDownloadUrl(String url, String from, String packageName) {
        // Null or empty addresses are returned unchanged and get no query parameters.
        if (url == null || url.length() == 0) {
            return url;
        }
        // appendQueryParameter keeps existing parameters and encodes the values, so an address
        // ending in ?x=1 with from "gallery" and pkg "p.q" ends in ?x=1&from=gallery&pkg=p.q.
        return Uri.parse(url).buildUpon().appendQueryParameter("from", from).appendQueryParameter("pkg", packageName).build().toString();
    }

    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float scale) {
        // Each side is multiplied and then truncated toward zero, so a 101x50 bitmap at scale 0.5
        // becomes 50x25.
        return BitmapUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; the check lets that case fall through to null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matching on myPid picks this process's own entry, so each process of the same
                // app reports its own name.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static void showMessage(Context context, String title, String message) {
        // The OK button has a null listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /**
     * Dismisses from any thread; a dialog whose window is gone is ignored.
     */
    public static void dismissSafely(ProgressDialog dialog, Context context) {
        try {
            // The null check lets callers pass a dialog that was never created.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    public static void showNotification(Context context, int id, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        nm.notify(id, notification);
    }

    /**
     * Called when no download of this package runs: the notification kept under that package's id
     * is cleared.
     */
    public static void showNotification(Context context, int id) {
        cancelNotification(context, id);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id with nothing showing does nothing.
        nm.cancel(id);
    }
}
