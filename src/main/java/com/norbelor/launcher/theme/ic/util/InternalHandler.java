package com.norbelor.launcher.theme.ic.util;

import android.os.Handler;
import android.os.Looper;

/**
 * BackgroundTask's handler, bound to the main looper.
 */
class InternalHandler extends Handler {
    InternalHandler() {
        super(Looper.getMainLooper());
    }
}
