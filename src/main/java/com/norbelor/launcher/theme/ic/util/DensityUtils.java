package com.norbelor.launcher.theme.ic.util;

import android.content.Context;

import com.norbelor.launcher.theme.icon.ThemeUtil;

public class DensityUtils {

    /**
     * Delegates to ThemeUtil.dpToPx, so both packages convert dp the same way.
     */
    public static int dpToPx(Context context, float dip) {
        return ThemeUtil.dpToPx(context, dip);
    }
}
