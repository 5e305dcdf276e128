package com.norbelor.launcher.theme.icon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.b.a.a.LicenceChecker;

/**
 * Lets the host launcher ask whether this theme is licensed (descriptor
 * com.norbelor.launcher.theme.ic.IThemeLicenceChecker). The licensing library answers through
 * LicenceCheckCallback, which passes the answer to the host's callback.
 */
public class ThemeLicenceCheckService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ThemeLicenceCheckerBinder(this);
    }

    void checkLicence(ThemeLicenceCallback callback) {
        new LicenceChecker(this).checkAccess(new LicenceCheckCallback(this, callback));
    }
}
