/*
 * Starts the theme gallery through Gallery.start and reaches ThemesActivity as the "theme"
 * activity inside page.MainActivity. start can also install the host package and a
 * GlobalThemeProvider whose global-theme support the caller chooses; passing null leaves both out.
 * The tests drive the cover-flow gallery with synthetic drags and read the indicator's dot levels,
 * open and close the full-screen preview, and apply the theme with support on and off. Back is
 * checked twice: once as closing the preview and once as finishing the host page.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.external.GlobalThemeProvider;
import com.norbelor.launcher.theme.ic.view.CoverFlowGallery;
import com.norbelor.launcher.theme.ic.view.GridGallery;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.Gallery;
import com.norbelor.start.HostPackage;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The theme gallery as it starts: page.MainActivity with ThemesActivity on its gallery page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ThemesActivityTest {
    private MainActivity main;
    private ThemesActivity themes;
    private GlobalThemeProvider host;

    /**
     * The parameter is a Boolean, not a boolean, so null can mean no host package and no provider;
     * true or false sets whether the provider reports global-theme support.
     */
    private void start(Boolean launcherSupportsGlobalThemes) throws Exception {
        if (launcherSupportsGlobalThemes != null) {
            HostPackage.install(false);
            // setupContentProvider creates the provider and registers it under AUTHORITY, so the
            // gallery's queries reach the same instance the tests later read.
            host = Robolectric.setupContentProvider(GlobalThemeProvider.class, GlobalThemeProvider.AUTHORITY);
            host.setGlobalThemeSupported(launcherSupportsGlobalThemes);
        }
        main = Gallery.start();
        themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
    }

    /**
     * Each indicator child is an ImageView whose drawable level marks its dot: the tests expect 1
     * on the current page and 0 on the others.
     */
    private static int dotLevel(ScreenIndicator indicator, int index) {
        return ((ImageView) indicator.getChildAt(index)).getDrawable().getLevel();
    }

    /**
     * Sends a down event, ten evenly spaced moves and an up event, all at mid-height, with event
     * times spread over millis, so millis sets the speed the gallery sees. For example, 0.8w to
     * 0.2w in 100 ms moves 0.06w every 10 ms.
     */
    private void drag(CoverFlowGallery gallery, float fromX, float toX, long millis) {
        long t = SystemClock.uptimeMillis();
        float y = gallery.getHeight() / 2f;
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // For example, at i = 5 with fromX 0.8w and toX 0.2w, x = 0.8w − 0.6w × 5 / 10 = 0.5w.
            float x = fromX + (toX - fromX) * i / 10;
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, toX, y, 0));
        // Runs looper tasks due within two seconds so that the snap or fling animation finishes
        // before the screen is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 × 50 ms, about five seconds, draining the main looper each round; on
        // timeout it returns and leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void previewGalleryShowsPreviewsAndSwipeMovesIndicator() throws Exception {
        start(null);
        CoverFlowGallery gallery = themes.slideView;
        // Three previews, one indicator dot for each, with the first dot marked current.
        assertEquals(3, gallery.getCount());
        assertEquals(3, themes.indicator.getChildCount());
        assertEquals(1, dotLevel(themes.indicator, 0));
        // The page background becomes a BitmapDrawable only after setup, hence the wait before the
        // assertion.
        waitFor(() -> themes.findViewById(R.id.fill_parent).getBackground() instanceof BitmapDrawable);
        assertTrue(themes.findViewById(R.id.fill_parent).getBackground() instanceof BitmapDrawable);

        // A quick swipe over 60% of the width (80% to 20%) in 100 ms must advance one screen, to
        // index 1, and move the marked dot with it.
        drag(gallery, gallery.getWidth() * 0.8f, gallery.getWidth() * 0.2f, 100);
        assertEquals(1, gallery.getCurrentScreen());
        assertEquals(0, dotLevel(themes.indicator, 0));
        assertEquals(1, dotLevel(themes.indicator, 1));
    }

    @Test
    public void shortSlowDragSnapsBack() throws Exception {
        start(null);
        CoverFlowGallery gallery = themes.slideView;
        // A drag over only 15% of the width (60% to 45%), spread over two seconds, is too short
        // and slow to change screens, so the gallery stays on screen 0.
        drag(gallery, gallery.getWidth() * 0.6f, gallery.getWidth() * 0.45f, 2000);
        assertEquals(0, gallery.getCurrentScreen());
        assertEquals(1, dotLevel(themes.indicator, 0));
    }

    @Test
    public void tapOpensFullScreenPreviewAndBackOrTapClosesIt() throws Exception {
        start(null);
        // Tapping preview 1 opens the full-screen preview, whose thumbnail grid starts on that
        // same index.
        themes.slideView.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(themes.previewView.getParent());
        GridGallery thumbnails = (GridGallery) themes.previewView.findViewById(R.id.theme_detail_image_container);
        assertEquals(3, thumbnails.getCount());
        assertEquals(1, thumbnails.getCurrentScreen());

        assertTrue(themes.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // With the preview open, back sets previewView to null and consumes the key without
        // finishing the host page.
        assertNull(themes.previewView);
        assertTrue(!main.isFinishing());

        themes.slideView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ((GridGallery) themes.previewView.findViewById(R.id.theme_detail_image_container)).getChildAt(0).performClick();
        assertNull(themes.previewView.getParent());
    }

    @Test
    public void applyWithLauncherSupportingGlobalThemesSetsThisTheme() throws Exception {
        start(true);
        themes.findViewById(R.id.theme_apply_single).performClick();
        // Applying completes asynchronously; the wait ends once the provider holds a theme and the
        // activity is finishing.
        waitFor(() -> host.getGlobalTheme() != null && themes.isFinishing());
        // The provider is given this theme's own package name.
        assertEquals(themes.getPackageName(), host.getGlobalTheme());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void applyWithLauncherTooOldShowsExpiredDialogWhoseButtonGetsTheLauncher() throws Exception {
        // The provider reports no global-theme support, so apply must show the expired dialog
        // instead of setting the theme.
        start(false);
        themes.findViewById(R.id.theme_apply_single).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(themes.getString(R.string.theme_apply_launcher_expired), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(!dialog.isShowing());
        // The dialog's ok button sets the isDownloading preference to true, and no theme reaches
        // the provider.
        assertTrue(ThemeUtil.getBooleanPref(themes, "isDownloading", false));
        assertNull(host.getGlobalTheme());
    }

    @Test
    public void backLeavesTheGalleryByFinishingItsHostPage() throws Exception {
        start(true);
        // With no preview open, back is consumed by finishing MainActivity, the host page.
        assertTrue(themes.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }
}
