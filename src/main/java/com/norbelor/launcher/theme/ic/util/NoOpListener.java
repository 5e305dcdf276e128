/*
 * Implements LoadCallback with empty onFailed and onLoaded, so it can be passed wherever a
 * callback is required while every load outcome is ignored.
 */
package com.norbelor.launcher.theme.ic.util;

import com.norbelor.launcher.bitmap.BitmapRequest;
import com.norbelor.launcher.bitmap.LoadCallback;

public class NoOpListener implements LoadCallback {
    @Override
    public void onFailed(BitmapRequest request) {

    }

    @Override
    public void onLoaded(BitmapRequest request) {

    }
}
