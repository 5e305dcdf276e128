/*
 * Main-thread handler that carries out ThemesActivity's work by message code. Codes cover the
 * initial page build, the launcher-info result from InitThread, download status, and a timestamp
 * heartbeat. Code 4 saves a timestamp and re-posts itself every 2000 ms until code 5, code 2 or
 * the market route in code 1 removes it. Code 7 rebuilds the pages with a loaded ad once scrolling
 * settles.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.ToastUtils;
import android.os.Handler;
import android.os.Message;

import com.norbelor.launcher.theme.res.R;

class ThemesHandler extends Handler
{
    final ThemesActivity activity;

    ThemesHandler(ThemesActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadThemes();
                activity.initIndicator();
                activity.setupPager();
                return;
            case 1:
                // The market route takes precedence when available; otherwise the launcher is
                // downloaded directly.
                if(activity.launcherInfo != null && activity.launcherInfo.canOpenInMarket()) {
                    activity.launcherInfo.openInMarket(activity);
                    activity.handler.removeMessages(4);
                    return;
                }
                activity.downloadLauncher(activity);
                return;
            case 2:
                ToastUtils.showToast(activity, R.string.download_checking_error);
                activity.handler.removeMessages(4);
                return;
            case 3:
                if (activity.isPackageDownloading(activity.getPackageName())) {
                    ToastUtils.showToast(activity, R.string.is_downloading);
                } else {
                    // The notification id is the package name's hash code.
                    ThemeUtil.showNotification(activity, activity.getPackageName().hashCode());
                }
                return;

            case 4:
                ThemeUtil.saveLong(activity, "last_downloading_timestamp", System.currentTimeMillis());
                activity.handler.sendEmptyMessageDelayed(4, 2000);
                return;

            case 5:
                activity.handler.removeMessages(4);
                break;

            case 7:
                // The rebuild waits for scrolling to settle, retrying every 100 ms. Message.obtain
                // copies msg because the handler may recycle the original after this call returns.
                if (activity.scrollSettled) {
                    int pos = activity.slideView.getCurrentPosition();
                    // On the last entry of themeNames the position moves one further before the
                    // rebuild. With 4 names, position 3 becomes 4.
                    if (pos == activity.themeNames.size() - 1) {
                        pos += 1;
                    }
                    activity.loadThemes();
                    activity.setupIndicator(pos);
                    activity.setupPager();
                    activity.slideView.setSelection(pos);
                } else {
                    activity.handler.sendMessageDelayed(Message.obtain(msg), 100L);
                }
                break;
        }
    }
}
