package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.LauncherStartTest.frames;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gl.NinePatchTexture;
import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferLocalWallpaper;
import com.norbelor.launcher.themes.plugin.TransferTheme;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.screen.layout.ScreenLayoutHost;
import com.norbelor.scene3d.ui.SceneView;
import com.norbelor.scene3d.ui.Workspace;
import com.welrovan.engine.view.widget.LifecycleListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Screen edit mode, the overview and the edit panel, each through the scene's own touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEditJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    View glView;
    SceneView scene;
    Workspace workspace;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 0, 0, "Maps");
        controller = LauncherStartTest.startHost();
        glView = LauncherStartTest.drawHome(controller);
        scene = AppState.sceneRenderer.getSceneLayout();
        workspace = scene.getContentView();
    }

    @After
    public void tearDown() {
        // a test may have closed the host itself
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }


    /**
     * Draws frames until the home reaches the state. The edit animations run on the wall clock, so
     * the wait is bounded in wall time, and the state, not the time, decides.
     */
    static void until(String what, Callable<Boolean> state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!state.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("never reached: " + what);
            frames(1);
            Thread.sleep(5);
        }
        frames(2);
    }

    /** A private member of the home's state, read as the home holds it. */
    static Object field(Object owner, String name) throws Exception {
        return ReflectionHelpers.getField(owner, name);
    }

    static MotionEvent twoFingers(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void touch(float x, float y, long millis) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(Math.max(1, (int) (millis / 20)));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    void swipe(float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        frames(1);
        for (int i = 1; i <= 10; i++) {
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
            frames(1);
        }
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, toX, y, 0));
        frames(2);
    }

    void tap(GLBaseView view) {
        RectF r = view.getAABBPixPaddingRectF();
        touch(r.centerX(), r.centerY(), 40);
    }

    /** Long press on empty page space enters edit mode; waits until its entry has settled. */
    void enterEditMode() throws Exception {
        touch(200, 300, 900);
        until("edit mode", () -> Workspace.editMode && !(Boolean) field(workspace, "editTransition"));
    }

    static final Callable<Boolean> IDLE = () -> !Workspace.animating;

    @Test
    public void editModePlaceholderAddsPageDeleteRemovesItAndLeavingSavesPages() throws Exception {
        int pages = workspace.getPageCount();
        enterEditMode();
        assertEquals(pages + 2, workspace.getPageCount());
        // the pages that hold Mail and Maps offer no delete button
        for (int i = 1; i <= pages; i++) {
            assertEquals(null, field(workspace.getPageAt(i), "deleteButton"));
        }

        // the left placeholder shows at the left edge: a tap there adds a page before the first
        GLBaseView left = workspace.getPageAt(0);
        RectF r = left.getAABBPixPaddingRectF();
        touch(Math.max(r.left, 0) + 10, r.centerY(), 40);
        until("page added", IDLE);
        assertEquals(pages + 3, workspace.getPageCount());
        GLBaseView added = workspace.getPageAt(1);
        assertEquals(1, workspace.getCurrentIndex());

        // the new empty page's delete button removes it
        until("delete button", () -> field(added, "deleteButton") != null);
        tap((GLBaseView) field(added, "deleteButton"));
        until("page removed", IDLE);
        assertEquals(pages + 2, workspace.getPageCount());
        assertFalse(workspace.getPageAt(1) == added);

        // a page added before the default page moves it to 1; Back leaves and saves both
        r = workspace.getPageAt(0).getAABBPixPaddingRectF();
        touch(Math.max(r.left, 0) + 10, r.centerY(), 40);
        until("page added", IDLE);
        controller.get().onBackPressed();
        until("edit mode left", () -> !Workspace.editMode);
        assertEquals(pages + 1, workspace.getPageCount());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        assertEquals(pages + 1, prefs.getInt("pref_screen_numher", 0));
        assertEquals(1, prefs.getInt("pref_default_screen", 0));
    }

    /** The edit panel's item view for a host widget type. */
    GLBaseView widgetItem(int type) throws Exception {
        Object panel = field(field(workspace, "overlay"), "scene");
        for (Object e : ((java.util.Map) field(panel, "widgetViews")).entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) e;
            if (((TransferWidget) entry.getKey()).getType() == type) {
                return (GLBaseView) entry.getValue();
            }
        }
        throw new AssertionError("no widget item " + type);
    }

    /** The home's views of widgets of the type. */
    static List<GLBaseView> homeWidgets(int type) throws Exception {
        List<GLBaseView> found = new ArrayList<GLBaseView>();
        for (Object view : (List) field(AppState.launcher, "widgetViews")) {
            ItemInfo info = ((GlAppInfo) ((GLBaseView) view).getTag()).getItemInfo();
            if (info instanceof WidgetViewInfo && ((WidgetViewInfo) info).widgetType == type) {
                found.add((GLBaseView) view);
            }
        }
        return found;
    }

    /** A text toast keeps its message view, as it does for an app targeting API 23 (the manifest's). */
    @Implements(Toast.class)
    public static class ShadowTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout layout = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            layout.addView(message);
            toast.setView(layout);
            return toast;
        }
    }

    @Test
    @Config(shadows = ShadowTextToast.class)
    public void widgetsTabTapAddsWidgetAndASecondScrollsToTheFirst() throws Exception {
        enterEditMode();
        Object panel = field(field(workspace, "overlay"), "scene");
        until("widget pages built", () -> !(Boolean) field(panel, "initializing"));
        // building the panel places nothing on the home
        assertEquals(0, homeWidgets(8).size());
        GLBaseView item = widgetItem(8);
        until("widget item shown", () -> item.getAABBPixPaddingRectF() != null);
        // its icon is the theme's own art (theme/launcher): no missing file is logged on the way
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            tap(item);
            until("widget added", () -> homeWidgets(8).size() == 1);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("FileNotFoundException"));
        ItemInfo added = ((GlAppInfo) homeWidgets(8).get(0).getTag()).getItemInfo();
        assertEquals(0, added.screen);
        Cursor c = controller.get().getContentResolver().query(LauncherStartTest.FAVORITES, null,
                "itemType=5 AND appWidgetId=8", null, null);
        assertEquals(1, c.getCount());
        c.close();

        // swipe to the next page, then ask again: the home shows the first one and says so
        swipe(260, 40, 150);
        until("next page", () -> workspace.getCurrentIndex() == 2 && !(Boolean) field(workspace, "touching"));
        tap(item);
        until("told", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("All apps is already on the home screen", ShadowToast.getTextOfLatestToast());
        assertEquals(1, homeWidgets(8).size());
        until("scrolled back", () -> workspace.getCurrentIndex() == 1);
    }

    @Test
    public void widgetsTabWithTwoHostWidgetsBuildsItsOnlyPage() throws Exception {
        List<TransferWidget> all = new ArrayList<TransferWidget>(PluginTransfer.widgets);
        PluginTransfer.widgets.subList(2, all.size()).clear();
        try {
            Object panel = new com.norbelor.scene3d.ui.WidgetPanel();
            assertFalse((Boolean) field(panel, "initializing"));
            assertEquals(1, ((List) field(panel, "pages")).size());
        } finally {
            PluginTransfer.widgets.clear();
            PluginTransfer.widgets.addAll(all);
        }
    }

    @Test
    public void themesTabDrawsItsItemBackgroundAsANinePatch() throws Exception {
        Object themes = openTab(1);
        until("item background", () -> field(themes, "itemBackground") != null);
        assertTrue(((NinePatchTexture) field(themes, "itemBackground")).isNinePatch());
    }

    /** Pinches in: the overview shows every page and the "+" item. */
    Object openOverview() throws Exception {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 100, 0));
        frames(1);
        glView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 260, 380));
        frames(1);
        for (int i = 1; i <= 10; i++) {
            glView.dispatchTouchEvent(twoFingers(t + i * 16, MotionEvent.ACTION_MOVE, 60 + i * 8, 100 + i * 12, 260 - i * 8, 380 - i * 12));
            frames(1);
        }
        glView.dispatchTouchEvent(twoFingers(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 220, 180, 260));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 140, 220, 0));
        Object overview = field(workspace, "previewPanel");
        until("overview", () -> Workspace.inOverview && !(Boolean) field(overview, "loading"));
        return overview;
    }

    static List items(Object overview) throws Exception {
        return (List) field(overview, "items");
    }

    /** Taps "+" and waits until the new page and the moved "+" have settled. */
    void addPageInOverview(Object overview) throws Exception {
        int before = items(overview).size();
        tap((GLBaseView) items(overview).get(before - 1));
        until("page added", () -> items(overview).size() == before + 1 && !(Boolean) field(overview, "deleting"));
    }

    @Test
    public void overviewPlusAddsPageHomeButtonSetsDefaultAndTapSelectsPage() throws Exception {
        Object overview = openOverview();
        assertEquals(3, items(overview).size());
        addPageInOverview(overview);
        assertEquals(3, workspace.getPageCount());

        // the new page's home button makes it the default page
        GLBaseView added = (GLBaseView) items(overview).get(2);
        tap((GLBaseView) field(added, "highlight"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        assertEquals(2, prefs.getInt("pref_default_screen", 0));

        tap((GLBaseView) items(overview).get(1));
        until("overview closed", () -> !Workspace.inOverview);
        assertEquals(1, workspace.getCurrentIndex());
        assertEquals(3, prefs.getInt("pref_screen_numher", 0));
    }

    /** Long press on an overview page, then moves the finger to the point and lets go. */
    void dragPage(GLBaseView page, float toX, float toY) {
        RectF r = page.getAABBPixPaddingRectF();
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        frames(45);
        for (int i = 1; i <= 10; i++) {
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 900 + i * 30, MotionEvent.ACTION_MOVE,
                    r.centerX() + (toX - r.centerX()) * i / 10, r.centerY() + (toY - r.centerY()) * i / 10, 0));
            frames(3);
        }
        frames(10);
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, toX, toY, 0));
        frames(2);
    }

    @Test
    public void overviewLongPressMoveReordersAndEmptyPageDroppedOnZoneIsDeleted() throws Exception {
        Object overview = openOverview();
        GLBaseView mailPage = workspace.getPageAt(0);
        // the first page goes to the second slot
        RectF slot = ((GLBaseView) items(overview).get(1)).getAABBPixPaddingRectF();
        dragPage((GLBaseView) items(overview).get(0), slot.centerX(), slot.centerY());
        until("reordered", () -> !(Boolean) field(overview, "dragging"));
        assertTrue(field(items(overview).get(1), "page") == mailPage);

        addPageInOverview(overview);
        GLBaseView empty = (GLBaseView) items(overview).get(2);
        dragPage(empty, 160, 20);
        until("deleted", () -> items(overview).size() == 3);
        assertEquals(2, workspace.getPageCount());
        assertFalse(items(overview).contains(empty));

        controller.get().onBackPressed();
        until("overview closed", () -> !Workspace.inOverview);
        assertTrue(workspace.getPageAt(1) == mailPage);
        assertEquals(1, ((GlAppInfo) workspace.findViewByItemId(1).getTag()).getItemInfo().screen);
    }

    /** Opens the edit panel tab (0 widgets, 1 themes, 2 wallpapers) with a tap on its label. */
    Object openTab(int tab) throws Exception {
        enterEditMode();
        Object pager = field(field(workspace, "overlay"), "pager");
        Object label = ((List) field(pager, "menuItems")).get(tab);
        tap((GLBaseView) field(label, "view"));
        Object page = ((List) field(pager, "pages")).get(tab);
        until("tab shown", () -> field(pager, "currentPage") == page
                && !(Boolean) field(pager, "pageAnimating") && !(Boolean) field(pager, "transitioning"));
        return page;
    }

    /** The tab's item with the list position, once its pages are built. */
    GLBaseView tabItem(Object page, String listField, int position) throws Exception {
        until("tab items", () -> !((List) field(page, listField)).isEmpty());
        for (Object grid : (List) field(page, listField)) {
            for (Object child : ((com.c.a.f.shape.FboViewGroup) grid).mChildGLViews) {
                GLBaseView item = (GLBaseView) child;
                if (item.getWhat() == position && item.getTag() != null) {
                    until("item shown", () -> item.getAABBPixPaddingRectF() != null);
                    return item;
                }
            }
        }
        throw new AssertionError("no item " + position);
    }

    @After
    public void clearHostLists() {
        PluginTransfer.builtinThemes.clear();
        PluginTransfer.localWallpapers.clear();
        PluginTransfer.currentTheme = null;
        PluginTransfer.wallpaper = null;
    }

    @Test
    public void themesTabListsHostThemesAndATapAppliesOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo blue = new PackageInfo();
        blue.packageName = "com.example.theme.blue";
        blue.applicationInfo = new ApplicationInfo();
        blue.applicationInfo.packageName = blue.packageName;
        shadowOf(app.getPackageManager()).installPackage(blue);
        Bitmap overview = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        TransferTheme theme = new TransferTheme(app, blue.packageName, overview);
        PluginTransfer.builtinThemes.add(theme);

        Object themes = openTab(1);
        // the store button, then the host's theme
        GLBaseView item = tabItem(themes, "items", 1);
        assertTrue(field(item.getTag(), "theme") == theme);
        assertFalse(theme.isInUsing());
        tap(item);
        // applying marks the scene for release: the host reloads it, so only the looper runs on
        long end = System.currentTimeMillis() + 10000;
        while (!theme.isInUsing() && System.currentTimeMillis() < end) {
            if (GlMatrixManager.isDestroyed()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } else {
                frames(1);
            }
            Thread.sleep(5);
        }
        assertEquals(blue.packageName, PluginTransfer.currentTheme);
        // the released scene's next frame frees it, as the host's would
        GlMatrixManager.getRenderLoop().onDrawFrame(null);
        // the host lets this theme's plug-in go: it takes back its mark that a 3D theme is on
        SharedPreferences pref = controller.get().getSharedPreferences("3d_theme_pref", Context.MODE_MULTI_PROCESS);
        assertTrue(pref.getBoolean("enable_3d_theme_pref", false));
        controller.pause().stop().destroy();
        assertFalse(pref.getBoolean("enable_3d_theme_pref", true));
    }

    @Test
    public void wallpapersTabListsHostWallpapersAndATapAppliesOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // the tab draws the overview into its own thumbnail and recycles it, as its code says
        Bitmap overview = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        TransferLocalWallpaper wallpaper = new TransferLocalWallpaper(app, image, overview);
        PluginTransfer.localWallpapers.add(wallpaper);

        Object wallpapers = openTab(2);
        // the store entry, then the host's wallpaper
        GLBaseView item = tabItem(wallpapers, "pages", 1);
        assertTrue(field(item.getTag(), "wallpaper") == wallpaper);
        tap(item);
        // the host keeps it as its wallpaper and hands it on: the home's wallpaper layer shows it
        until("wallpaper shown", () -> field(workspace.getSceneView(), "wallpaperBitmap") == image);
        assertTrue(PluginTransfer.wallpaper == image);
    }

    @Test
    public void screenOnAndOffReachThePagesAndTheirWidgets() throws Exception {
        // a widget object of the first page, registered with its screen layout as the clock widget is
        final List<String> heard = new ArrayList<String>();
        int key = workspace.getPageAt(0).getScreenKey();
        ScreenLayoutHost pages = AppState.launcher.pageHost;
        (pages.hasScreen(key) ? pages.getScreen(key) : pages.createScreen(key)).addItem(new LifecycleListener() {
            public void onResume() { }
            public void onPause() { }
            public void onScreenOff() { heard.add("off"); }
            public void onScreenOn() { heard.add("on"); }
        }, 99, null);

        controller.get().getPluginService().onScreenOn();
        controller.get().getPluginService().onScreenOff();
        assertEquals(Arrays.asList("on", "off"), heard);

        // the system's screen-off marks the pages for their entry animation at the next showing
        assertFalse((Boolean) field(workspace, "needsUpdate"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) field(workspace, "needsUpdate"));
    }
}
