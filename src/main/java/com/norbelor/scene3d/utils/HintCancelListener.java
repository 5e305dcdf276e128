/*
 * Negative-button handler: runs the optional action, then dismisses the dialog, so a null action
 * just closes it.
 */
package com.norbelor.scene3d.utils;

import android.content.DialogInterface;

final class HintCancelListener implements DialogInterface.OnClickListener {
    final Runnable action;

    HintCancelListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null)
            action.run();
        dialog.dismiss();
    }
}
