package com.norbelor.launcher.theme.ic.util;

import android.content.Context;


public class DensityUtils {

    /**
     * Delegates to scene3d DisplayUtils.dpToPx, so both packages convert dp the same way.
     */
    public static int dpToPx(Context context, float dip) {
        return com.norbelor.scene3d.utils.DisplayUtils.dpToPx(context, dip);
    }
}
