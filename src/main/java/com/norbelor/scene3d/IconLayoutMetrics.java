/*
 * Keeps one shared set of icon cell measurements, loaded from the theme plugin with density-scaled
 * fallbacks and cached until reset. Every getInstance call checks the load state, so after reset
 * the next call reloads the sizes and recomputes the cell height from them.
 */
package com.norbelor.scene3d;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

public class IconLayoutMetrics {
    private static IconLayoutMetrics instance;
    // -1 means the sizes have to be (re)loaded
    private int          loadState = -1;
    public int           iconSize;
    public int           iconTextSize;
    public int           iconDrawablePadding;
    public int           iconTopPadding;
    public float         cellHeight;

    /**
     * Creates the shared instance on first use; the context is only read when a load is due.
     */
    public static IconLayoutMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new IconLayoutMetrics();
        }
        instance.loadIconSizes(context);
        return instance;
    }

    public static IconLayoutMetrics getInstance() {
        return getInstance(GlMatrixManager.activity);
    }

    private void loadIconSizes(Context context) {
        if (loadState == -1) {
            Bundle iconSizeInfo = new Bundle();
            PluginTransfer.getIconSizeInfo(context, iconSizeInfo);
            int iconSizeDpi = iconSizeInfo.getInt("iconSize");
            // Bundle.getInt gives 0 for a missing key, so a zero or negative size falls back to 55
            // dp; at density 2.0 that is 110 px.
            iconSize = iconSizeDpi > 0 ? iconSizeDpi : (int) (55 * context.getResources().getDisplayMetrics().density);
            int iconTextSizeDpi = iconSizeInfo.getInt("iconTextSize");
            // -1 marks that the plugin gave no text size, which computeCellHeight input below
            // turns into a default.
            iconTextSize = iconTextSizeDpi > 0 ? iconTextSizeDpi : -1;
            int iconDrawablePaddingDpi = iconSizeInfo
                    .getInt("iconDrawablePadding");
            // Only exactly 0 falls back to the density-scaled default here; a negative plugin
            // value is kept as it is.
            iconDrawablePadding = iconDrawablePaddingDpi == 0 ? (int) (Dimens.titlePaddingDp * context
                    .getResources().getDisplayMetrics().density) : iconDrawablePaddingDpi;
            int iconTopPaddingDpi = iconSizeInfo.getInt("iconTopPadding");
            iconTopPadding = iconTopPaddingDpi == 0 ? (int) (Dimens.shadowRadiusDp * context
                    .getResources().getDisplayMetrics().density) : iconTopPaddingDpi;
            
            // With no plugin size the text is 13 dp, for example 26 px at density 2.0.
            float textSize = iconTextSize == -1 ? (13 * context.getResources().getDisplayMetrics().density) : iconTextSize;
            computeCellHeight(textSize);
            // Marks the sizes loaded so later getInstance calls skip the plugin until reset.
            loadState = 0;
        }
    }

    private void computeCellHeight(float textSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Stacks the full text line (font bottom minus top) over the icon and both paddings; for
        // example a 35 px line, a 110 px icon and paddings of 8 and 6 px give 159.
        cellHeight = fontMetrics.bottom - fontMetrics.top + iconDrawablePadding + iconSize + iconTopPadding;
    }

    /**
     * Only marks the instance for reload; the old values stay readable until the next getInstance.
     */
    public static void reset() {
        if (instance != null){
            instance.loadState = -1;
        }
    }
}
