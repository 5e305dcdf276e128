/*
 * Shows a toast about the home screen. It picks the message by type and looks up the string id by
 * name at run time against the current activity.
 */
package com.norbelor.scene3d;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.utils.ToastUtils;

class HomescreenAlertRunnable implements Runnable {
    final Launcher launcher;
    final int messageType;
    
    HomescreenAlertRunnable(Launcher launcher, int messageType) {
        this.launcher = launcher;
        this.messageType = messageType;
    }
    
    @Override
    public void run() {
        // Type 1 picks the available message and type 2 the added message. Any other value,
        // including 0 or a negative, keeps this default.
        String resString = "homescreen_ready_for_app_alert";
        if (messageType == 1) {
            resString = "homescreen_available_for_app_alert";
        } else if (messageType == 2) {
            resString = "homescreen_added_for_app_alert";
        }

        int resId = ResourceIds.getStringId(GlMatrixManager.activity, resString);
        ToastUtils.show(GlMatrixManager.activity, resId);
    }
    
}
