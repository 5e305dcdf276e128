package com.norbelor.launcher.theme.icon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by App at launch. It carries no work of its own in this build and stops once started.
 */
public class PagerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
