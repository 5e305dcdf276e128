/*
 * Decides on a worker thread whether to prompt for a launcher upgrade. A prompt needs a fetched
 * version above the installed one and a strategy that calls for a prompt. The progress dialog is
 * dismissed in every case, and the result then goes to UpgradeCheckRunnable on the activity's
 * handler.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.PackageUtils;
import android.app.ProgressDialog;
import android.content.Context;

class UpgradeCheckThread extends Thread {
    final ThemesActivity activity;
    final Context context;
    final ProgressDialog dialog;

    UpgradeCheckThread(ThemesActivity activity, Context context, ProgressDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean upgrade;
        try {
            ThemeInfo info = ThemeFetcher.fetch(context);
            if (info != null) {
                long current = PackageUtils.getVersionCode(context, "com.norbelor.launcher");
                upgrade = info.getVersionNumber().intValue() > current;
                if (upgrade) {
                    // With force set, a due strategy refresh runs on this thread instead of a new
                    // one.
                    LauncherUpgradeStrategy strategy = UpgradeManager.getStrategy(context, true);
                    // No prompt without a strategy or when neither the every-click nor the once-click rule asks for one
                    if (strategy == null || strategy.everyClickMinVersion >= 0
                            && (strategy.everyClickMinVersion <= 0 || current > strategy.everyClickMinVersion)
                            && (strategy.onceClickMinVersion < 0 ? activity.upgradeDialogShown
                                    : strategy.onceClickMinVersion <= 0 || current > strategy.onceClickMinVersion
                                            || activity.upgradeDialogShown)) {
                        // Example with ecm 2300 and ocm -1: an installed 2200 prompts every time,
                        // and an installed 2400 prompts only while upgradeDialogShown is false. An
                        // ecm below 0 prompts on every check.
                        upgrade = false;
                    }
                }
            } else upgrade = false;
        } catch (Throwable e) {
            upgrade = false;
        } finally {
            ThemeUtil.dismissSafely(dialog, context);
        }
        activity.handler.post(new UpgradeCheckRunnable(this, upgrade));
    }
}
