/*
 * Creates and shows a short toast whose text comes from a string resource id, which makeText
 * resolves at once.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        ToastUtils.showToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    private static void showToastWithDuration(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.show();
    }
}
