// Stand-in for the licensing library's checker. There is no licence server in this build: every
// check ends as an application error (code 3, the app is not known to the server), which the theme
// takes as "not licensed". It never allows.
package com.b.a.a;

import android.content.Context;

import com.b.a.a.exceptions.m;

public class LicenceChecker {
    public static final int ERROR_NOT_MARKET_MANAGED = 3;

    public LicenceChecker(Context context) {
    }

    public void checkAccess(m callback) {
        callback.c(ERROR_NOT_MARKET_MANAGED);
    }
}
