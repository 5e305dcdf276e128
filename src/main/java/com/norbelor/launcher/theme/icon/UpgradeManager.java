/*
 * Coordinates the launcher's self-upgrade through static state. The cached LauncherUpgradeStrategy
 * comes from preferences, or from a built-in JSON in preload builds. getStrategy schedules a
 * StrategyManager refresh when the strategy is missing or more than a day old. checkUpgrade
 * filters this app's package name through the strategy's force-download lists. It then either
 * starts an hourly-throttled UpgradeCheckTask, which may queue a download on the shared
 * downloader, or cancels the launcher download. The strategyRunning and upgradeRunning flags stop
 * a second refresh or check from starting while one runs.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import com.norbelor.launcher.theme.ic.util.StringUtils;

import java.io.File;
import java.util.Arrays;

public class UpgradeManager {

    private static ThemeDownloadManager downloader;
    static LauncherUpgradeStrategy strategy;

    static volatile boolean strategyRunning;
    static boolean upgradeRunning;

    /**
     * Created lazily on first use with UpgradeLogListener attached; downloadIfMissing, skipUpgrade
     * and DownloadStarter share it.
     */
    static ThemeDownloadManager getDownloader() {
        if (downloader == null) {
            downloader = new ThemeDownloadManager();
            downloader.setListener(new UpgradeLogListener());
        }
        return downloader;
    }

    public static void checkUpgrade(Context context) {
        // A null strategy, for example when no JSON is stored outside preload builds, means no
        // check at all.
        LauncherUpgradeStrategy strategy = getStrategy(context, false);
        if(strategy != null) {
            boolean allowed = true;
            // With both lists empty the upgrade stays allowed.
            if(TextUtils.isEmpty(strategy.forceDownload.first) && TextUtils.isEmpty(strategy.forceDownload.second)) {

            }
            else {
                // A non-empty whitelist wins and the blacklist is ignored. A whitelist "a,b"
                // allows only packages a and b; without a whitelist, a blacklist "a,b" blocks just
                // those two.
                if(!TextUtils.isEmpty(strategy.forceDownload.first)) {
                    String[] whitelist = StringUtils.splitEscaped(strategy.forceDownload.first, ',');
                    allowed = Arrays.asList(whitelist).contains(context.getPackageName());
                }
                else if(!TextUtils.isEmpty(strategy.forceDownload.second)) {
                    String[] blacklist = StringUtils.splitEscaped(strategy.forceDownload.second, ',');
                    allowed = !Arrays.asList(blacklist).contains(context.getPackageName());
                }
            }
            if(allowed) {
                checkUpgradeAsync(context);
            }
            else {
                skipUpgrade(context);
            }
        }
    }

    public static LauncherUpgradeStrategy getStrategy(Context context, boolean force) {
        // Loaded from preferences on the first call. Every call then checks whether a refresh is
        // due and returns the cached value as it stands.
        if (strategy == null) {
            strategy = loadStrategy(context);
        }
        scheduleStrategyUpdate(context, force);
        return strategy;
    }

    private static void checkUpgradeAsync(Context context) {
        long last = SharedPrefs.getPrefLong(context, "pref_cs", "pref_last_check_upgrade_time", 0L);
        long now = System.currentTimeMillis();
        // Throttles checks to one per hour. A check saved 30 minutes ago returns here, one saved
        // 61 minutes ago proceeds, and a saved time in the future (clock moved back) also
        // proceeds.
        if ((now >= last) && (now - last) <= 60 * 60 * 1000) return;

        if (NetworkUtils.isAnyNetworkConnected(context)) {
            if (!upgradeRunning) {
                upgradeRunning = true;
                Runnable task = new UpgradeCheckTask(context);
                new Thread(task).start();
            }
        }
    }

    private static void scheduleStrategyUpdate(Context context, boolean force) {
        long last = SharedPrefs.getPrefLong(context, "pref_cs", "pref_last_update_time", 0L);
        long now = System.currentTimeMillis();
        // A refresh is due when no strategy is cached, the clock went back, or the last update is
        // more than 24 hours old.
        if (strategy == null || now < last || now - last > 24 * 60 * 60 * 1000) {
            if (NetworkUtils.isAnyNetworkConnected(context)) {
                boolean start;
                // Test-and-set under the class lock, so concurrent callers start only one
                // StrategyManager.
                synchronized (UpgradeManager.class) {
                    start = !strategyRunning;
                    strategyRunning = true;
                }
                if (start) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable task = new StrategyManager(context, force, handler);
                    // A forced refresh runs on the calling thread, as it does from
                    // UpgradeCheckThread; otherwise it runs on a new thread.
                    if(force) {
                        task.run();
                    }
                    else {
                        new Thread(task).start();
                    }
                }
            }
        }
    }

    /**
     * Starts a launcher download only when none is in progress and the file is not already on
     * disk; with the file on disk the upgrade notification is shown. Always returns -1.
     */
    static int downloadIfMissing(Context context, ThemeInfo info) {
        String appName = "com.norbelor.launcher";
        boolean isDownloading = getDownloader().isDownloading(appName);
        if(!isDownloading) {
            String fileName = ThemeFetcher.getFileName(info);
            File file = ThemeFetcher.getFile(info);
            if(!file.exists()) {
                // The download is queued through the application component rather than started
                // here.
                App app = (App)context.getApplicationContext();
                app.getAppComponent().postWhenIdle(new DownloadStarter(context, info, fileName, file));
            } else {
                // The newer launcher is already downloaded: the user is offered the upgrade.
                ThemeNotifier.showUpgradeNotification(context, info);
            }
        }
        return -1;
    }

    /**
     * Cancels any launcher download on the shared downloader.
     */
    private static int skipUpgrade(Context context) {
        ThemeDownloadManager manager = getDownloader();
        manager.cancel("com.norbelor.launcher");
        return 1;
    }

    private static LauncherUpgradeStrategy loadStrategy(Context context) {
        LauncherUpgradeStrategy strategy = null;
        try {
            // Preload builds and other builds keep their strategy JSON under separate preference
            // keys.
            String key = ThemeConfig.hasPreload ? "pref_lus_a" : "pref_lus_d";
            String json = SharedPrefs.getPrefString(context, "pref_cs", key, "");
            // Only preload builds fall back to the built-in JSON. Elsewhere an empty string fails
            // to parse, the exception is swallowed, and null is returned.
            if (TextUtils.isEmpty(json) && ThemeConfig.hasPreload) {
                // The default sets no once-click threshold (-1) and an every-click threshold of
                // 2300.
                json = "{\"ocm\" : -1,"
                      + "\"ecm\" : 2300,"
                      + "\"fd\" : {"
                      + "\"whiteList\" : \"#\", "         // white list take priority
                      + "\"blackList\" : \"\""
                      + "}}";
            }
            strategy = LauncherUpgradeStrategy.parse(json);
        } catch (Throwable t) {
        }
        return strategy;
    }
}
