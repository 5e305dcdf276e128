/*
 * Runs the gallery as a promo channel build. setUp forces ChannelIds' three static fields and
 * points the daily-theme URL preference at a local ThemeServerStub; tearDown stops the stub and
 * sets the fields back to null. One test serves a PNG cover and checks three things: a fourth,
 * daily-theme page follows the previews, it shows the downloaded cover, and tapping it moves the
 * host ViewPager to item 0. The other two check the exit dialog that back opens. Its no button
 * finishes the host page and starts nothing, and its ok button opens the more-themes link and also
 * finishes the host page.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.component.themes.theme.ui.ThemeDailyThemeOverview;
import com.norbelor.launcher.server.ThemeServerStub;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.Gallery;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The gallery in the promo channel (cid.dat's third field "400102"): the daily theme page and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Theme13PromoChannelTest {
    private ThemeServerStub server;
    private Application app;
    private MainActivity main;
    private ThemesActivity themes;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What ChannelIds reads from cid.dat, as a promo build carries it.
        ReflectionHelpers.setStaticField(ChannelIds.class, "channelId", "90002");
        ReflectionHelpers.setStaticField(ChannelIds.class, "subChannelId", "000000");
        ReflectionHelpers.setStaticField(ChannelIds.class, "promoChannelId", "400102");
        server = new ThemeServerStub();
        // commit writes synchronously, so the URL is stored before the gallery starts and reads
        // it.
        app.getSharedPreferences(ServerSettings.PREFS, 0).edit().putString(ServerSettings.DAILY_THEME_URL, server.url("/daily")).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(ChannelIds.class, "channelId", null);
        ReflectionHelpers.setStaticField(ChannelIds.class, "subChannelId", null);
        ReflectionHelpers.setStaticField(ChannelIds.class, "promoChannelId", null);
    }

    private void start() throws Exception {
        main = Gallery.start();
        // The gallery page lives in MainActivity's LocalActivityManager under the id "theme".
        themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 × 25 ms, about five seconds, draining the main looper each round; on
        // timeout it returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lastPageShowsTheDailyThemeCoverAndTapShowsTheMainPage() throws Exception {
        // The cover is 9 × 12 and of one color; its width of 9 is what the page's image must
        // report once loaded, which shows that the image came from the stub.
        Bitmap cover = Bitmap.createBitmap(9, 12, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFFCC3333);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the size survives encoding; the quality argument of 100 has no
        // effect on PNG.
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.put("/daily-cover.png", png.toByteArray());
        // The daily JSON names the cover by the stub's own URL, so the cover request also reaches
        // the stub.
        server.put("/daily", ("{\"theme\": {\"packageName\": \"d1\", \"cover\": \"" + server.url("/daily-cover.png") + "\"}}").getBytes());
        start();

        assertEquals(4, themes.slideView.getCount());           // 3 previews, then the daily page
        View page = themes.slideView.getChildAt(3);
        assertTrue(page instanceof ThemeDailyThemeOverview);
        ImageView image = (ImageView) page.findViewById(R.id.cover);
        // The cover arrives asynchronously, so this waits for a drawable with a positive intrinsic
        // width before checking its size.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0);
        assertEquals(9, image.getDrawable().getIntrinsicWidth());

        // The pager starts on item 1, the gallery's page; the tap is expected to move it to item
        // 0.
        assertEquals(1, main.getViewPager().getCurrentItem());
        page.performClick();
        // Runs main-looper tasks due within the next second, which covers a page change that is
        // posted or delayed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, main.getViewPager().getCurrentItem());
    }

    @Test
    public void backShowsOpenThemeListDialogWhoseNoFinishes() throws Exception {
        start();
        // True means back was consumed: the dialog opens instead of the gallery closing.
        assertTrue(themes.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());

        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // Null means no activity was started, so "no" only leaves.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openThemeListDialogOkOpensMoreThemes() throws Exception {
        start();
        themes.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // getNextStartedActivity takes the first activity start recorded, which must be the
        // more-themes view.
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(ThemeUtil.getMoreThemesLink(), more.getDataString());
        assertTrue(main.isFinishing());
    }
}
