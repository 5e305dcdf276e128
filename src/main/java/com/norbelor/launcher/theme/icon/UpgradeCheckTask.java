/*
 * Background check started by UpgradeManager.checkUpgradeAsync: it fetches the latest launcher
 * info and passes a newer version to downloadIfMissing.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;

import com.norbelor.launcher.theme.ic.util.PackageUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;

final class UpgradeCheckTask implements Runnable {
    final Context context;

    UpgradeCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ThemeInfo info = ThemeFetcher.fetch(context);
            // Only a version newer than the installed launcher is downloaded and offered.
            if (info != null && info.getVersionNumber().intValue() > PackageUtils.getVersionCode(context, ThemeFetcher.LAUNCHER_PACKAGE)) {
                UpgradeManager.downloadIfMissing(context, info);
            }
            // The check time is saved even when no info came back, which makes checkUpgradeAsync
            // skip the next hour; a thrown exception skips this save.
            SharedPrefs.setPrefLong(context, "pref_cs", "pref_last_check_upgrade_time", System.currentTimeMillis());
        } catch (Throwable e) {
        } finally {
            // Clearing the flag in finally lets a later checkUpgradeAsync start a new task.
            UpgradeManager.upgradeRunning = false;
        }
    }
}
