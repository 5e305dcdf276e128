/*
 * Shows a toast naming a widget as a duplicate. It uses the widget_duplicate string with the
 * stored label filled in as its format argument, both resolved against the current activity.
 */
package com.norbelor.scene3d;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.utils.ToastUtils;

class WidgetDuplicateRunnable implements Runnable {
    final Launcher launcher;
    final String label;
    
    WidgetDuplicateRunnable(Launcher launcher, String label) {
        this.launcher = launcher;
        this.label = label;
    }
    
    @Override
    public void run() {
        int resId = ResourceIds.getStringId(GlMatrixManager.activity, "widget_duplicate");
        ToastUtils.show(GlMatrixManager.activity, GlMatrixManager.activity.getString(resId, label));
    }
    
}
