/*
 * Small display helpers: dp-to-pixel conversion, float-to-int rectangle conversion, a scaling
 * formula, null-tolerant equality and fixed screen-size answers.
 */
package com.norbelor.scene3d.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static float scaleOffset(float value, float i, float scale) {
        // Example: value 10, i 2, scale 2 gives 0.5 + 4 + 2 = 6.5.
        return 0.5f + (value - i) / scale + i;
    }

    public static boolean isCompact() {
        return false;
    }

    public static boolean isLarge() {
        return true;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds non-negative results to nearest: 10dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static boolean equalsNullSafe(Object own, Object other) {
        if (own == null) {
            return other == null;
        }
        return own.equals(other);
    }

    public static Rect toRect(RectF bounds) {
        // Left and top are rounded while right and bottom are truncated: 1.6 becomes 2, but 9.9
        // becomes 9.
        return bounds == null ? null : new Rect((int) (bounds.left + 0.5f),
                (int) (bounds.top + 0.5f), (int) bounds.right, (int) bounds.bottom);
    }
}
