package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;

    /**
     * Defaults are duration 0 (short) and gravity -1, which keeps the toast's own position.
     */
    public static void show(Context context, int i) {
        show(context, i, 0);
    }

    public static void show(Context context, int i, int i2) {
        show(context, i, i2, -1);
    }

    public static void show(Context context, int i, int i2, int gravity) {
        // Below API 17 the toast is always built. From 17 on it is skipped when there is no
        // application context.
        if (!DeviceInfo.isApi17OrAbove() || context.getApplicationContext() != null) {
            // The previous toast is cancelled only below API 14; on newer levels it is left to
            // expire.
            if (toast != null && !DeviceInfo.isApi14OrAbove()) {
                toast.cancel();
            }
            // Only i2 == 1 gives a long toast; any other value is short. makeText must run first
            // because setToastText edits the static toast.
            toast = Toast.makeText(context.getApplicationContext(), i, i2 == 1 ? 1 : 0);
            setToastText(context, i);
            if (gravity >= 0) {
                toast.setGravity(gravity, 0, 0);
            }
            // Any failure while showing is swallowed, so callers never see an exception.
            try {
                toast.show();
            } catch (Throwable th) {
            }
        }
    }

    // Swaps the toast's message view for the launcher's own TextView, keeping its look.
    private static void replaceMessageView(Context context, CharSequence charSequence) {
        // Without an android.R.id.message child the stock text stays. Layout params and colours
        // are read before the old view is removed.
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        if (textView != null) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            ColorStateList textColors = textView.getTextColors();
            ((ViewGroup) toast.getView()).removeView(textView);
            com.norbelor.launcher.view.TextView textView2 = new com.norbelor.launcher.view.TextView(context);
            textView2.setGravity(textView.getGravity());
            textView2.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            ((ViewGroup) toast.getView()).addView(textView2, layoutParams);
            textView2.setTextColor(textColors);
            textView2.setText(charSequence);
        }
    }

    private static void setToastText(Context context, int i) {
        replaceMessageView(context, context.getResources().getText(i));
    }
}
