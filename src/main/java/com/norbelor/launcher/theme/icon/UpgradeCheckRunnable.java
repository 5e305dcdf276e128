/*
 * Result step posted by UpgradeCheckThread to the activity's handler. It shows the upgrade dialog
 * when one is due. Otherwise it sets the global theme to the activity's theme package and finishes
 * the activity only if that call returns true.
 */
package com.norbelor.launcher.theme.icon;

class UpgradeCheckRunnable implements Runnable {
    final UpgradeCheckThread thread;
    final boolean upgradeAvailable;

    UpgradeCheckRunnable(UpgradeCheckThread thread, boolean upgradeAvailable) {
        this.thread = thread;
        this.upgradeAvailable = upgradeAvailable;
    }

    @Override
    public void run() {
        if (upgradeAvailable) {
            thread.activity.showUpgradeDialog();
        } else {
            if (ThemesActivity.setGlobalThemeCode(thread.context, thread.activity.themeManager.getPackageName())) thread.activity.finish();
        }
    }
}
