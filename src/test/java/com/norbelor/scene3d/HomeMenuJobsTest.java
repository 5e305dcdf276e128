/*
 * Exercises the home's menu and the host calls around it: the MENU key opens a panel whose rows
 * start host activities or enter edit mode, shortcut and widget pickers return results that are
 * placed in free cells, and the host sends notifications, wallpapers, captures and surface sizes
 * into the scene. Each test starts a fresh provider with two rows and a drawn host; the scene's
 * private state is read through field(). Results from pickers are fed back with receiveResult on
 * the host's shadow, then frames are drawn and waitForDaemon lets background database writes
 * finish before the favorites table is queried.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.HomeEditJobsTest.field;
import static com.norbelor.scene3d.LauncherStartTest.frames;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.IPluginService;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.MenuBuilder;
import com.norbelor.scene3d.appinfo.MenuItem;
import com.norbelor.scene3d.ui.BaseGLPanel;
import com.norbelor.scene3d.ui.ItemGridLayout;
import com.norbelor.scene3d.ui.SceneView;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.ui.folder.anim.FolderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home's menu (MENU key) and the host commands around it. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    View glView;
    SceneView scene;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 2, 3, "Maps");
        controller = LauncherStartTest.startHost();
        glView = LauncherStartTest.drawHome(controller);
        scene = AppState.sceneRenderer.getSceneLayout();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    /**
     * The final argument 30 is handed to LauncherStartTest.tap as it stands.
     */
    void tap(float x, float y) {
        LauncherStartTest.tap(glView, x, y, 30);
    }

    /** A private member of the home's state, read as the home holds it. */
    BaseGLPanel menu() throws Exception {
        // Read anew on each call, so a panel replaced after a choice is seen as it is now.
        return (BaseGLPanel) field(scene, "menu");
    }

    void menuKey() {
        // Both key down and key up are sent; forty frames then let the panel show before isShowing
        // is checked.
        controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        controller.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        frames(40);
    }

    /** Opens the menu and taps its row for the item type. */
    void chooseMenuItem(int type) throws Exception {
        // The menu must be open, or no row exists to tap.
        menuKey();
        assertTrue(menu().isShowing());
        for (Object child : (List) field(menu(), "children")) {
            GLBaseView row = (GLBaseView) child;
            // Each row's tag is the MenuItem it was built from; the first row of the wanted type
            // is tapped and the loop returns.
            if (((MenuItem) row.getTag()).getType() == type) {
                // Row bounds are in scene units, so left and top are turned into pixels with
                // Camera before half the size is added to reach the centre.
                tap(Camera.toPixelX(row.getLeft()) + row.getWidth() / 2, Camera.toPixelY(row.getTop()) + row.getHeight() / 2);
                frames(30);
                return;
            }
        }
        // Reached only when no row has the type, which fails the test instead of tapping nothing.
        throw new AssertionError("no menu row " + type);
    }

    @Test
    public void menuKeyOpensMenuAndItemsReachTheHost() throws Exception {
        ShadowActivity host = shadowOf(controller.get());
        chooseMenuItem(MenuBuilder.ITEM_FEEDBACK);
        assertEquals("com.norbelor.launcher.action.FEEDBACK", host.getNextStartedActivity().getAction());
        // A chosen item closes the menu, which is why each later choice opens it again.
        assertFalse(menu().isShowing());

        chooseMenuItem(MenuBuilder.ITEM_LAUNCHER_SETTINGS);
        ShadowActivity.IntentForResult settings = host.getNextStartedActivityForResult();
        // Settings is started for a result, with request code 24, so the home can react when it
        // returns.
        assertEquals(24, settings.requestCode);
        assertEquals("com.norbelor.launcher.support.settings.WorkspaceSettingsActivity",
                settings.intent.getComponent().getClassName());

        chooseMenuItem(MenuBuilder.ITEM_WALLPAPER_THEME);
        Intent store = host.getNextStartedActivity();
        assertEquals("com.norbelor.launcher.action.THEME_STORE", store.getAction());
        // The theme store is opened on tab 1 for the wallpaper-and-theme item.
        assertEquals(1, store.getIntExtra("tab", -1));

        chooseMenuItem(MenuBuilder.ITEM_SETTINGS);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, host.getNextStartedActivity().getAction());

        chooseMenuItem(MenuBuilder.ITEM_SHARE);
        // Extra frames give the share action time to finish before the chooser intent is read.
        frames(5);
        Intent share = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, which carries a "snapshot" extra that must be
        // non-null.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("snapshot"));

        chooseMenuItem(MenuBuilder.ITEM_EDIT_MODE);
        // Edit mode counts as entered only once its transition flag is cleared, so back is not
        // pressed in the middle of it.
        HomeEditJobsTest.until("edit mode", () -> Workspace.editMode && !(Boolean) field(scene.getContentView(), "editTransition"));
        controller.get().onBackPressed();
        HomeEditJobsTest.until("edit mode left", () -> !Workspace.editMode);
    }

    @Test
    public void menuGridLaysOutTheItemViewsMadeInItThreeARow() {
        // A stand-alone grid, not the home's menu panel, so only layout and texture binding are
        // checked.
        ItemGridLayout grid = new ItemGridLayout();
        List<FolderView> views = new ArrayList<FolderView>();
        for (MenuItem item : MenuBuilder.buildMenuItems()) {
            FolderView view = new FolderView(grid);
            view.setTag(item);
            view.setText(item.getLabel(), 1, null, 0, PaintFactory.createPaint(12f, Color.WHITE), false);
            views.add(view);
        }
        // Laid out over the whole screen; positions below are compared relative to each other, not
        // to fixed values.
        grid.layout(0, 0, Camera.screenWidth, Camera.screenHeight);
        for (FolderView view : views) {
            // assertSame checks the icon uses the cached texture object for the item's key, not a
            // copy.
            assertSame(TextureCache.getTexture(((MenuItem) view.getTag()).getKey()), view.getIcon().getTexture());
        }
        // Icons 0, 1 and 2 step to the right, and icon 3 starts again at icon 0's left, so a row
        // holds three; this needs the menu to have at least four items.
        assertTrue(views.get(0).getIcon().getLeft() < views.get(1).getIcon().getLeft());
        assertTrue(views.get(1).getIcon().getLeft() < views.get(2).getIcon().getLeft());
        assertEquals(views.get(0).getIcon().getLeft(), views.get(3).getIcon().getLeft(), 0f);
    }

    @Test
    public void captureAnswersAfterTheNextFrame() {
        // A one-element array gives the anonymous callback a slot it can write.
        final Bitmap[] captured = new Bitmap[1];
        controller.get().getPluginService().captureScreen(true, new IPluginService.OnCaptureCallback() {
            @Override
            public void onCaptureScreen(Bitmap bitmap) {
                captured[0] = bitmap;
            }
        });
        // Null right after the call shows the capture is not made synchronously.
        assertNull(captured[0]);
        frames(2);
        assertNotNull(captured[0]);
        // The capture is as wide as the screen in Camera's measure.
        assertEquals(Camera.screenWidth, captured[0].getWidth());
    }

    @Test
    public void hostNotificationShowsBadgeOnMatchingIcon() throws Exception {
        com.norbelor.launcher.Launcher host = controller.get();
        // Three notifications are recorded for Mail's component in the host's map; the request
        // call then makes the home read them.
        host.getNotifications().put(new ComponentName("com.example.apps", "com.example.apps.Mail"), 3);
        PluginTransfer.requestNotificationChanges(host);
        frames(5);
        GLBaseView mail = scene.getContentView().findViewByItemId(1);
        // The badge is held in the view's private "notification" field.
        assertNotNull(field(mail, "notification"));
    }

    @Test
    public void shortcutPickerResultIsPlacedInAFreeCell() throws Exception {
        com.norbelor.launcher.Launcher host = controller.get();
        AppState.launcher.pickShortcut();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The host starts its own shortcut list activity with request code 1003.
        assertEquals(1003, pick.requestCode);
        assertEquals("com.norbelor.launcher.component.choiceapps.CustomShortcutListExSingle",
                pick.intent.getComponent().getClassName());

        ComponentName maps = new ComponentName("com.example.apps", "com.example.apps.Maps");
        // Maps is registered so the returned intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        Intent result = new Intent(Intent.ACTION_MAIN).setComponent(maps);
        // receiveResult delivers the answer for the intent started above, as the picker would on
        // returning.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, result);
        frames(10);
        int found = 0;
        // cellViews holds the page's cell views; counting exactly one Maps entry shows the result
        // was placed once, on page 0.
        for (Object view : (List) field(scene.getContentView().getPageAt(0), "cellViews")) {
            Object tag = ((GLBaseView) view).getTag();
            if (tag instanceof GlAppInfo && ((GlAppInfo) tag).getItemInfo() instanceof AppInfo
                    && maps.equals(((AppInfo) ((GlAppInfo) tag).getItemInfo()).intent.getComponent())) {
                found++;
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void shortcutPickerListPlacesEachChosenEntry() throws Exception {
        com.norbelor.launcher.Launcher host = controller.get();
        AppState.launcher.pickShortcut();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        ComponentName maps = new ComponentName("com.example.apps", "com.example.apps.Maps");
        ComponentName notes = new ComponentName("com.example.apps", "com.example.apps.Notes");
        ArrayList<Intent> entries = new ArrayList<Intent>();
        entries.add(new Intent(Intent.ACTION_MAIN).setComponent(maps));
        entries.add(new Intent(Intent.ACTION_MAIN).setComponent(notes));
        // An "intent_list" extra asks for several entries at once; each is expected once on page
        // 0.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_list", entries));
        frames(10);
        int mapsFound = 0, notesFound = 0;
        for (Object view : (List) field(scene.getContentView().getPageAt(0), "cellViews")) {
            Object tag = ((GLBaseView) view).getTag();
            if (tag instanceof GlAppInfo && ((GlAppInfo) tag).getItemInfo() instanceof AppInfo) {
                ComponentName c = ((AppInfo) ((GlAppInfo) tag).getItemInfo()).intent.getComponent();
                if (maps.equals(c)) mapsFound++;
                if (notes.equals(c)) notesFound++;
            }
        }
        assertEquals(1, mapsFound);
        assertEquals(1, notesFound);
    }

    /** Asks the host's widget picker; the picker binds the chosen provider to the id it was given. */
    ShadowActivity.IntentForResult pickSystemWidget(int id, String label) throws Exception {
        com.norbelor.launcher.Launcher host = controller.get();
        // The shadow AppWidgetHost hands out this id on its next allocation, so the pick intent
        // and the bound widget share it.
        shadowOf((AppWidgetHost) field(host, "appWidgetHost")).setAppWidgetIdToAllocate(id);
        AppState.launcher.pickAppWidget();
        // Only the pick request is started here; the caller delivers the result, so it can
        // interleave other work first.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.apps", "com.example.apps." + label);
        provider.label = label;
        // A minimum size of 100x40 lets the home size the widget when placing it.
        provider.minWidth = 100;
        provider.minHeight = 40;
        assertEquals(id, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Binding the provider to the id stands for the choice the system picker would make.
        shadowOf(AppWidgetManager.getInstance(host)).addBoundWidget(id, provider);
        return pick;
    }

    /** The home's rows of a type, as "screen:cellX,cellY" each. */
    String rows(String selection) throws Exception {
        // Rows are written by a background worker, so it is waited for before querying.
        FavoritesDbTest.waitForDaemon();
        Cursor c = controller.get().getContentResolver().query(LauncherStartTest.FAVORITES,
                new String[] {"screen", "cellX", "cellY"}, selection, null, "_id");
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) out.append(c.getInt(0)).append(':').append(c.getInt(1)).append(',').append(c.getInt(2)).append(' ');
        c.close();
        return out.toString().trim();
    }

    @Test
    public void systemWidgetPickerResultIsPlacedInAFreeCell() throws Exception {
        ShadowActivity.IntentForResult pick = pickSystemWidget(7, "Clock");
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        frames(10);
        // Cell 0,0 holds Mail, so the widget takes the next free cell, 1,0 on screen 0.
        assertEquals("0:1,0", rows("itemType=4 AND appWidgetId=7"));
        assertEquals(1, systemWidgetsOnPage(0, 7));
    }

    /** A text toast made from a string resource keeps its message view too. */
    @Implements(Toast.class)
    public static class ShadowResourceToast extends HomeEditJobsTest.ShadowTextToast {
        /**
         * Resolves the string resource and hands the text to the makeText that takes a
         * CharSequence, so the latest toast's text can be read as with text toasts.
         */
        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            return makeText(context, context.getResources().getText(resId), duration);
        }
    }

    @Test
    @Config(shadows = ShadowResourceToast.class)
    public void pickedWidgetIsRefusedWithItsMessageWhenThePageIsFull() throws Exception {
        com.norbelor.launcher.Launcher host = controller.get();
        // The widget pick is started but its result is held back until after the page is filled.
        ShadowActivity.IntentForResult widgetPick = pickSystemWidget(8, "Notes");
        // meanwhile a shortcut pick of many entries fills every free cell of the page
        AppState.launcher.pickShortcut();
        ShadowActivity.IntentForResult shortcutPick = shadowOf(host).getNextStartedActivityForResult();
        ArrayList<Intent> entries = new ArrayList<Intent>();
        // Forty entries in intent_list, plus Maps set on the result intent itself, are more than a
        // page has free cells.
        for (int i = 0; i < 40; i++) entries.add(new Intent());
        Intent maps = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.apps", "com.example.apps.Maps"))
                .putParcelableArrayListExtra("intent_list", entries);
        shadowOf(host).receiveResult(shortcutPick.intent, Activity.RESULT_OK, maps);
        frames(10);
        com.norbelor.scene3d.ui.text.CellLayout grid = scene.getContentView().getDragHelper().getGridMetrics();
        // Every cell of page 0 holds a view: the count equals columns times rows of the grid
        // metrics.
        assertEquals(grid.getCountX() * grid.getCountY(), ((List) field(scene.getContentView().getPageAt(0), "cellViews")).size());

        shadowOf(host).receiveResult(widgetPick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        // The toast is shown asynchronously, so the test waits until one exists before reading its
        // text.
        HomeEditJobsTest.until("told", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no room on the home screen", ShadowToast.getTextOfLatestToast());
        // No widget row of any id was saved, and no widget view was added.
        assertEquals("", rows("itemType=4"));
        assertEquals(0, systemWidgetsOnPage(0, 8));
        // nor is the shortcut picker opened on it
        AppState.launcher.pickShortcut();
        // After the refusal, asking for the shortcut picker starts no activity for a result.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    /**
     * Counts a page's cell views whose item is a widget with this id; other tags are skipped by
     * the instanceof checks.
     */
    int systemWidgetsOnPage(int page, int appWidgetId) throws Exception {
        int found = 0;
        for (Object view : (List) field(scene.getContentView().getPageAt(page), "cellViews")) {
            Object tag = ((GLBaseView) view).getTag();
            if (tag instanceof GlAppInfo && ((GlAppInfo) tag).getItemInfo() instanceof AppWidgetInfo
                    && ((AppWidgetInfo) ((GlAppInfo) tag).getItemInfo()).appWidgetId == appWidgetId) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void tapOnPageIndicatorDotScrollsToThatPage() {
        // a phone's surface: the dots move down from where they were laid before it came
        glView = LauncherStartTest.drawHome(controller, 360, 600);
        Workspace workspace = scene.getContentView();
        assertEquals(0, workspace.getCurrentIndex());
        // Dot 1 is the indicator's second child; its pixel centre is read after the redraw at the
        // larger size.
        RectF dot = workspace.getPageIndicator().getChildBufferViewAt(1).getAABBPixPaddingRectF();
        tap(dot.centerX(), dot.centerY());
        // Sixty frames let the page scroll finish before the index is read.
        frames(60);
        assertEquals(1, workspace.getCurrentIndex());
    }

    @Test
    public void hostWallpaperIsShownByTheWallpaperLayer() throws Exception {
        // The wallpaper layer is a private field of the content view, read through field().
        Object before = field(scene.getContentView(), "sceneView");
        // without a host wallpaper the theme's workspace_bg.jpg is shown
        assertNotNull(field(before, "wallpaperBitmap"));
        Bitmap wallpaper = Bitmap.createBitmap(640, 470, Bitmap.Config.ARGB_8888);
        IPluginService home = controller.get().getPluginService();
        // The first argument is false in every call in this test.
        home.onWallpaperChanged(false, wallpaper);
        frames(10);
        Object layer = field(scene.getContentView(), "sceneView");
        assertNotNull(layer);
        // Compared with == so the layer must hold the same bitmap object the host passed, not a
        // copy.
        assertTrue(field(layer, "wallpaperBitmap") == wallpaper);
        Object texture = field(layer, "wallpaperTexture");
        assertNotNull(texture);
        // the bitmap stays the host's: the layer recycles none it is handed
        assertFalse(wallpaper.isRecycled());
        assertTrue(home.hasWallpaper());
        // a new one, then word of the same one again
        Bitmap next = Bitmap.createBitmap(640, 470, Bitmap.Config.ARGB_8888);
        home.onWallpaperChanged(false, next);
        frames(10);
        // The same bitmap is sent twice; the layer must keep it and neither bitmap may be
        // recycled.
        home.onWallpaperChanged(false, next);
        frames(10);
        assertTrue(field(layer, "wallpaperBitmap") == next);
        assertFalse(wallpaper.isRecycled() || next.isRecycled());
        assertTrue(home.hasWallpaper());
    }

    @Test
    public void themeWallpaperCoversTheSurfaceItGets() throws Exception {
        // the theme's wallpaper was fitted to the size the home had before its surface (320x470)
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 360, 600);
        frames(10);
        Object layer = field(scene.getContentView(), "sceneView");
        // the part behind each page is drawn at the size the layer fitted the wallpaper to
        assertEquals(360f, (Float) field(layer, "screenWidth"), 0f);
        assertEquals(600f, (Float) field(layer, "screenHeight"), 0f);
        Texture texture = (Texture) field(layer, "wallpaperTexture");
        // The texture must have the surface's aspect: 600/360 is about 1.667, checked within 0.01.
        assertEquals(600f / 360f, texture.getHeight() / (float) texture.getWidth(), 0.01f);
    }
}
