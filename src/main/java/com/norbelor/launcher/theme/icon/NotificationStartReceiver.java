package com.norbelor.launcher.theme.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.norbelor.launcher.theme.ic.action_send_remind_notification and, off the main
 * thread, reminds the user to get the launcher while it is missing. One reminder thread at a time.
 */
public class NotificationStartReceiver extends BroadcastReceiver {
    static Thread runningThread;

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (NotificationStartReceiver.class) {
            if (runningThread == null) {
                runningThread = new NotificationStartThread(this, context.getApplicationContext());
                runningThread.start();
            }
        }
    }

    /**
     * The guide notification while the launcher is not installed; once it is, the guide goes (an
     * upgrade notice under the same id stays).
     */
    void showNotification(Context context) {
        if (!ThemeUtil.isPackageInstalled(context, ThemeFetcher.LAUNCHER_PACKAGE)) {
            ThemeNotifier.showGuideNotification(context);
        } else {
            ThemeNotifier.cancelGuideNotification(context);
        }
    }
}
