/*
 * Receives theme apply results on the given looper, which is the main one in ThemeApplyTask. Code
 * 101 shows a failure toast whose string is looked up by resource name; other codes do nothing.
 */
package com.norbelor.scene3d.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.utils.ToastUtils;

class ApplyHandler extends Handler {
    final ThemeApplyTask task;

    ApplyHandler(ThemeApplyTask applyTask, Looper looper) {
        super(looper);
        this.task = applyTask;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 100) {

        } else if (message.what == 101) {
            ToastUtils.show(GlMatrixManager.activity,
                    ResourceIds.getStringId(GlMatrixManager.activity, "theme_set_theme_fail"));
        }
    }
}
