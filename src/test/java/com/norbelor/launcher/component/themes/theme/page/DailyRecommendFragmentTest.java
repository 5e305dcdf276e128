/*
 * Runs the gallery's recommend page against a ThemeServerStub whose list URL is written into the
 * ServerSettings prefs before each test. servePage builds one JSON page of themes and serves a 6
 * by 8 PNG cover for each of them. start opens the gallery and picks the ListView of its
 * "recommend" activity. waitFor polls by sleeping, idling the main looper and laying the list out
 * at 480 by 800 so that rows exist. The tests cover paging across two pages with an installed
 * theme left out, cover loading, the market intent on tap, its referrer, and the error view with
 * retry.
 */
package com.norbelor.launcher.component.themes.theme.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbelor.launcher.component.themes.base.page.adapter.AbsOnlineAdapter;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.server.ThemeServerStub;
import com.norbelor.launcher.theme.icon.ServerSettings;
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

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/** The recommend list, the gallery's other page, served by the stand-in theme server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyRecommendFragmentTest {
    private ThemeServerStub server;
    private Application app;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ThemeServerStub();
        // commit writes synchronously, so the URL is stored before the gallery starts and reads
        // it.
        app.getSharedPreferences(ServerSettings.PREFS, 0).edit().putString(ServerSettings.THEME_LIST_URL, server.url("/themes")).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Page page of the list: themes t{from}..t{to}, each with its cover on the server. */
    private void servePage(int page, int from, int to, int totalPages) {
        // The cover is 6 wide and 8 tall; the width of 6 is what the cover test checks on the
        // cell's drawable.
        Bitmap cover = Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder items = new StringBuilder();
        for (int i = from; i <= to; i++) {
            server.put("/cover/t" + i + ".png", png.toByteArray());
            // Items after the first get a leading comma; page 2 with from 26 and to 28, for
            // example, lists t26, t27 and t28.
            items.append(i > from ? "," : "").append("{\"packageName\": \"t").append(i).append("\", \"cover\": \"")
                    .append(server.url("/cover/t" + i + ".png")).append("\"}");
        }
        // The key includes the query string, so the list must be requested with exactly this page
        // number and a pageSize of 25.
        server.put("/themes?page=" + page + "&pageSize=25", ("{\"totalPages\": " + totalPages + ", \"items\": [" + items + "]}").getBytes());
    }

    private void start() throws Exception {
        Activity recommend = Gallery.start().getLocalActivityManager().getActivity("recommend");
        list = (ListView) recommend.findViewById(android.R.id.list);
    }

    private AbsOnlineAdapter adapter() {
        return (AbsOnlineAdapter) list.getAdapter();
    }

    private View loadingView() {
        return ((View) list.getParent()).findViewById(R.id.loading_view);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; waitFor does not fail on its own, so
        // the assertion after each call states the outcome.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out the list each round makes it create the row views that
            // getChildAt reads.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
    }

    @Test
    public void listLoadsBothPagesWithoutInstalledThemesShowsCoversAndTapOpensMarket() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "t2";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The two pages hold t1..t25 and t26..t28, 28 themes; with t2 installed, item 1 is t3 and
        // item 26 is t28.
        servePage(1, 1, 25, 2);
        servePage(2, 26, 28, 2);
        start();

        waitFor(() -> adapter().getCount() == 9);
        assertEquals(9, adapter().getCount());                    // 27 themes, 3 a row
        assertEquals("t1", ((ThemeInfo) adapter().getItemAt(0)).packageName);
        assertEquals("t3", ((ThemeInfo) adapter().getItemAt(1)).packageName);
        assertEquals("t28", ((ThemeInfo) adapter().getItemAt(26)).packageName);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/themes?page=2&pageSize=25")));
        assertEquals(View.GONE, loadingView().getVisibility());

        // item2 is the first row's second cell, which holds item 1, t3, as the market intent's id
        // below confirms.
        ImageView cell = (ImageView) list.getChildAt(0).findViewById(R.id.item2);
        waitFor(() -> cell.getDrawable() != null && cell.getDrawable().getIntrinsicWidth() > 0);
        assertEquals(6, cell.getDrawable().getIntrinsicWidth());      // t3's cover from the server

        cell.performClick();
        // getNextStartedActivity takes the intent the click started off Robolectric's queue.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("id=t3&referrer="));
    }

    @Test
    public void marketReferrerCarriesTheSubIdOfCidDat() throws Exception {
        // Three themes on a single page fill exactly one row.
        servePage(1, 1, 3, 1);
        start();
        waitFor(() -> adapter().getCount() == 1);
        list.getChildAt(0).findViewById(R.id.item1).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // cid.dat is "90002|000000|300102": cid, sub id, source
        assertTrue(market.getDataString(), market.getDataString().endsWith("apk_themelist_000000"));
    }

    @Test
    public void serverErrorShowsErrorViewAndRetryLoadsTheList() throws Exception {
        // Nothing is served at the list URL yet, so the first load fails and the error view shows
        // over an empty adapter.
        start();
        View error = loadingView().findViewById(R.id.online_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, adapter().getCount());

        // Four themes give two rows, 3 plus 1, once the retry button loads the newly served page.
        servePage(1, 1, 4, 1);
        loadingView().findViewById(R.id.online_error_refresh_button).performClick();
        waitFor(() -> adapter().getCount() == 2);
        assertEquals(2, adapter().getCount());
        assertFalse(loadingView().isShown());
    }
}
