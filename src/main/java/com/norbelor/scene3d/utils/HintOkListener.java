/*
 * Positive-button handler for the gesture hint: it may record the never-again choice, then runs
 * the action and dismisses the dialog.
 */
package com.norbelor.scene3d.utils;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.norbelor.launcher.Launcher;

final class HintOkListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final Launcher launcher;
    final Runnable action;

    HintOkListener(CheckBox checkBox, Launcher launcher, Runnable action) {
        this.checkBox = checkBox;
        this.launcher = launcher;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storing true makes shouldShowGestureHint return false from then on; an unchecked box
        // leaves the preference untouched.
        if (checkBox.isChecked()) {
            PrefsUtils.putBoolean(launcher, "pref_show_hide_app_gesture_hint", true);
        }
        action.run();
        dialog.dismiss();
    }
}
