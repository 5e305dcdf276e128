/*
 * Opens MainActivity with embedded gallery activities allowed and takes its SplashView, the last
 * child of the content view. The Choreographer is paused, so animation frames advance only as the
 * test steps the looper clock in 100 ms steps. After 1.8 s the progress bar is part way, the
 * splash is still shown, and its switcher shows the load layout rather than an ad. Once the pager
 * is moved to page 0, a further 2 s closes the splash and leaves the pager on page 1. tearDown
 * unpauses the Choreographer, whose paused state is static and would otherwise reach later tests.
 */
package com.norbelor.launcher.theme.ic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.Gallery;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The entry splash over the gallery's host page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SplashTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void splashShowsItsProgressWhenTheGalleryStartsThenClosesIntoTheGalleryWithNoAd() throws Exception {
        ShadowChoreographer.setPaused(true);        // animation frames only as the test moves the clock
        Gallery.allowEmbeddedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The splash is added over the activity's own content, so it is the last child.
        SplashView splash = (SplashView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash.isShown());
        assertEquals(main.getString(R.string.application_name), ((TextView) splash.findViewById(R.id.name)).getText().toString());
        ProgressBar progress = (ProgressBar) splash.findViewById(R.id.progress);

        for (int i = 0; i < 18; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The progress value is passed as the message so that a failure shows where the bar stood.
        assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() > 100 && progress.getProgress() < 900);
        assertTrue(splash.isShown());
        assertEquals(splash.loadLayout, splash.adSwitcher.getCurrentView());      // no ad page
        // The pager is moved off the gallery while the splash is up; after the splash closes, it
        // is back on page 1.
        main.getViewPager().setCurrentItem(0, false);

        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNull(splash.getParent());
        assertEquals(1, main.getViewPager().getCurrentItem());                     // back on the gallery
    }
}
