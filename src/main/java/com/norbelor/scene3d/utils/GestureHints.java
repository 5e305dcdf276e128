/*
 * Shows a hint dialog before running a caller's action, unless the user earlier ticked the
 * dialog's never-again check box. The dialog is a DialogBuilder around an inflated layout, with
 * the check box appended to its container. The positive button hands off to HintOkListener, which
 * may store the preference and then runs the dismiss action. The negative button and a back-press
 * cancel both run the cancel action.
 */
package com.norbelor.scene3d.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenveza.ResourceIds;
import com.norbelor.launcher.Launcher;
import com.norbelor.scene3d.common.dialog.DialogBuilder;

public class GestureHints {

    /**
     * The stored flag means "never show again"; when it is absent it reads as false and the hint
     * is shown.
     */
    public static boolean shouldShowGestureHint(Launcher launcher) {
        return !PrefsUtils.getBoolean(launcher, "pref_show_hide_app_gesture_hint", false);
    }

    /**
     * actionOnDismiss must be non-null, because it runs at once when the hint is suppressed and
     * from the OK button otherwise; actionOnCancel may be null.
     */
    public static void showGestureHint(final Launcher launcher, final Runnable actionOnDismiss, final Runnable actionOnCancel) {
        if (!shouldShowGestureHint(launcher)) {
            actionOnDismiss.run();
        } else {
            DialogBuilder builder = new DialogBuilder(launcher);
            final CheckBox checkBox = new CheckBox(launcher);
            checkBox.setText(ResourceIds.getStringId(launcher,"global_never_alert"));
            checkBox.setTextColor(launcher.getResources().getColor(ResourceIds.getColorId(launcher,"dialog_text_dark")));
            checkBox.setButtonDrawable(ResourceIds.getDrawableId(launcher,"btn_check"));

            // Gives the check box at least 10dp of left padding.
            checkBox.setPadding(Math.max(checkBox.getPaddingLeft(), DisplayUtils.dpToPx(launcher, 10)), 0, 0, 0);
            checkBox.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup dialogView = (ViewGroup) LayoutInflater.from(launcher).inflate(ResourceIds.getLayoutId(launcher,"dialog_launcher_upgrade"), null);
            builder.setView(dialogView);
            ViewGroup dialogContainer = (ViewGroup) dialogView.findViewById(ResourceIds.getViewId(launcher,"dialog_container"));
            dialogContainer.addView(checkBox);
            // Adds 20dp to the container's existing bottom padding.
            dialogContainer.setPadding(dialogContainer.getPaddingLeft(), dialogContainer.getPaddingTop(),
                    dialogContainer.getPaddingRight(), dialogContainer.getPaddingBottom() + DisplayUtils.dpToPx(launcher, 20));

            TextView dialogText = (TextView) dialogView.findViewById(ResourceIds.getViewId(launcher,"dialog_text"));
            dialogText.setText(ResourceIds.getStringId(launcher,"hint_hide_app_gesture"));
            builder
              .setTitle(launcher.getResources().getString(ResourceIds.getStringId(launcher,"global_warmth_warning")))
              .setCancelable(true);

            builder.setPositiveButton(launcher.getString(ResourceIds.getStringId(launcher,"ok")), new HintOkListener(checkBox, launcher, actionOnDismiss));

            builder.setNegativeButton(launcher.getString(ResourceIds.getStringId(launcher,"global_cancel_hide")), new HintCancelListener(actionOnCancel));

            // Because the dialog is cancelable, a back-press cancel also reaches actionOnCancel
            // through this listener.
            builder.setOnCancelListener(new HintDismissListener(actionOnCancel));
            builder.create().show();
        }
    }
}
