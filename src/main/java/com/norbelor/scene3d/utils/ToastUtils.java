/*
 * Shows short or long toasts from strings or resource ids and replaces the toast's built-in
 * message view with the launcher's own TextView. All entry points share one static toast: each
 * builds a fresh toast into that field, swaps in the custom text view, may set gravity, then shows
 * it. Before Ice Cream Sandwich the previous toast is cancelled first.
 */
package com.norbelor.scene3d.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Last toast created; applyCustomText reads this field, so it must be assigned before that
     * call.
     */
    private static Toast toast;

    public static void show(Context context, String message){
        // With no application context on Jelly Bean MR1 or later, the call is dropped silently.
        if (BuildInfo.isJellyBeanMr1OrLater() && context.getApplicationContext() == null) {
            return;
        }
        if (toast != null && !BuildInfo.isIcsOrLater()) {
            toast.cancel();
        }
        // Built on the application context; this String overload always uses LENGTH_SHORT.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        applyCustomText(context, message);
        toast.show();
    }

    public static void show(Context context, int message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int message, int duration) {
        show(context, message, duration, -1);
    }

    public static void show(Context context, int message, int duration, int gravity) {
        if (BuildInfo.isJellyBeanMr1OrLater() && context.getApplicationContext() == null) {
            return;
        }
        if (toast != null && !BuildInfo.isIcsOrLater()) {
            toast.cancel();
        }
        // Any duration other than LENGTH_LONG, such as 5000, becomes LENGTH_SHORT.
        toast = Toast.makeText(context.getApplicationContext(), message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Resolves the id to text through the caller's context resources.
        showFromResource(context, message);
        // Gravity -1, passed by the shorter overloads, keeps the default placement.
        if (gravity >= 0) {
            toast.setGravity(gravity, 0, 0);
        }
        // Only this overload swallows failures from show.
        try {
            toast.show();
        } catch (Throwable ignored) {
        }
    }

    public static void show(Context context, CharSequence message, int duration) {
        show(context, message, duration, -1);
    }

    public static void show(Context context, CharSequence message, int duration, int gravity) {
        if (BuildInfo.isJellyBeanMr1OrLater() && context.getApplicationContext() == null) {
            return;
        }
        if (toast != null && !BuildInfo.isIcsOrLater()) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        applyCustomText(context, message);
        if (gravity >= 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    // Replaces the toast's default message view with the launcher's own TextView.
    private static void applyCustomText(Context context, CharSequence charSequence) {
        // If no message view is found, the toast keeps its default view and text.
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        if (textView != null) {
            // Layout params and colours are captured before removal, and the new view is appended
            // with the same params.
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            ColorStateList textColor = textView.getTextColors();
            ((ViewGroup) toast.getView()).removeView(textView);
            com.norbelor.launcher.view.TextView tv = new com.norbelor.launcher.view.TextView(context);
            // Gravity and padding are copied so the replacement is laid out like the original.
            tv.setGravity(textView.getGravity());
            tv.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            ((ViewGroup) toast.getView()).addView(tv, params);
            tv.setTextColor(textColor);
            tv.setText(charSequence);
        }
    }

    private static void showFromResource(Context context, int message) {
        applyCustomText(context, context.getResources().getText(message));
    }
}
