/*
 * Cancel handler that runs the optional action; cancelling already closes the dialog, so it does
 * not dismiss.
 */
package com.norbelor.scene3d.utils;

import android.content.DialogInterface;

final class HintDismissListener implements DialogInterface.OnCancelListener {
    final Runnable action;

    HintDismissListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (action != null)
            action.run();
    }
}
