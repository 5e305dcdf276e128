/*
 * Checks that IconLayoutMetrics takes the icon sizes the host sets with setIconSizes, falls back
 * to density-scaled defaults when none are set, and keeps what it first read until reset. setUp
 * builds the host activity and calls reset, so each test starts with no cached instance. The
 * expected cellHeight is the text line height plus the drawable padding, the icon size and the top
 * padding.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.norbelor.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IconLayoutMetrics reads the icon sizes the host reports through PluginTransfer.getIconSizeInfo. */
@RunWith(RobolectricTestRunner.class)
public class IconLayoutMetricsTest {
    Launcher host;
    float density;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Launcher.class).setup().get();
        density = host.getResources().getDisplayMetrics().density;
        IconLayoutMetrics.reset();
    }

    /**
     * The line height is font metrics bottom minus top for a default Paint at the given size.
     */
    static float lineHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    @Test
    public void takesHostIconSizes() {
        host.setIconSizes(120, 30, 8, 4);
        IconLayoutMetrics metrics = IconLayoutMetrics.getInstance(host);
        assertEquals(120, metrics.iconSize);
        assertEquals(30, metrics.iconTextSize);
        assertEquals(8, metrics.iconDrawablePadding);
        assertEquals(4, metrics.iconTopPadding);
        // With sizes 120, 30, 8 and 4, cellHeight is lineHeight(30) + 8 + 120 + 4, within 0.01.
        assertEquals(lineHeight(30) + 8 + 120 + 4, metrics.cellHeight, 0.01f);
    }

    @Test
    public void fallsBackToDpDefaultsAndKeepsSizesUntilReset() {
        IconLayoutMetrics metrics = IconLayoutMetrics.getInstance(host);
        assertEquals((int) (55 * density), metrics.iconSize);
        // With no text size set it reads -1, and cellHeight then uses text at 13 * density.
        assertEquals(-1, metrics.iconTextSize);
        assertEquals((int) (Dimens.titlePaddingDp * density), metrics.iconDrawablePadding);
        assertEquals((int) (Dimens.shadowRadiusDp * density), metrics.iconTopPadding);
        assertEquals(lineHeight(13 * density) + metrics.iconDrawablePadding + metrics.iconSize + metrics.iconTopPadding,
                metrics.cellHeight, 0.01f);

        // Sizes set after getInstance don't reach the cached instance; only after reset is 96
        // read.
        host.setIconSizes(96, 0, 0, 0);
        assertEquals((int) (55 * density), IconLayoutMetrics.getInstance(host).iconSize);
        IconLayoutMetrics.reset();
        assertEquals(96, IconLayoutMetrics.getInstance(host).iconSize);
    }
}
