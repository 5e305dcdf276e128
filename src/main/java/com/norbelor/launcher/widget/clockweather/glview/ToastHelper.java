/*
 * Shows resource-string toasts through one static Toast. Every show overload ends in the
 * four-argument form, which builds a new toast from the application context. It then swaps the
 * message view for a launcher TextView, applies gravity when it is not negative, and shows the
 * toast while swallowing any failure.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;

    /**
     * Defaults are duration LENGTH_SHORT and gravity -1, which keeps the toast's own position.
     */
    public static void show(Context context, int messageId) {
        show(context, messageId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int messageId, int duration) {
        show(context, messageId, duration, -1);
    }

    public static void show(Context context, int messageId, int duration, int gravity) {
        // Below API 17 the application context is not checked; from 17 on, a null application
        // context skips the toast entirely.
        if (!DeviceInfo.isApi17OrAbove() || context.getApplicationContext() != null) {
            // The previous toast is cancelled only below API 14; from 14 on, the static field is
            // simply replaced.
            if (toast != null && !DeviceInfo.isApi14OrAbove()) {
                toast.cancel();
            }
            // Only LENGTH_LONG gives a long toast; any other value is short. makeText must run first
            // because setToastText edits the static toast.
            toast = Toast.makeText(context.getApplicationContext(), messageId, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            setToastText(context, messageId);
            // Gravity 0 or above is applied with zero x and y offsets, while negative values keep
            // the toast's default placement.
            if (gravity >= 0) {
                toast.setGravity(gravity, 0, 0);
            }
            // Any Throwable from show is caught and ignored, so a failed toast is dropped
            // silently.
            try {
                toast.show();
            } catch (Throwable t) {
            }
        }
    }

    // Swaps the toast's message view for the launcher's own TextView, keeping its look.
    private static void replaceMessageView(Context context, CharSequence text) {
        // The toast view must be a ViewGroup holding android.R.id.message; without that id nothing
        // is replaced, and the toast keeps the text from makeText.
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        if (textView != null) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            ColorStateList textColors = textView.getTextColors();
            ((ViewGroup) toast.getView()).removeView(textView);
            com.norbelor.launcher.view.TextView launcherTextView = new com.norbelor.launcher.view.TextView(context);
            launcherTextView.setGravity(textView.getGravity());
            launcherTextView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            ((ViewGroup) toast.getView()).addView(launcherTextView, layoutParams);
            launcherTextView.setTextColor(textColors);
            launcherTextView.setText(text);
        }
    }

    private static void setToastText(Context context, int messageId) {
        // The text is loaded with the caller's context, not the application context that built the
        // toast.
        replaceMessageView(context, context.getResources().getText(messageId));
    }
}
