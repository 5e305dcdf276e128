/*
 * Click handler for a dialog button that first applies the activity's theme and then dismisses the
 * dialog it was built with.
 */
package com.norbelor.launcher.theme.icon;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ThemesActivity activity;
    final Dialog dialog;

    DismissClickListener(ThemesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.applyTheme();
        dialog.dismiss();
    }
}
