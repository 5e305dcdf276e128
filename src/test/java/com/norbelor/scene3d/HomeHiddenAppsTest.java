/*
 * Drives a started host through its hidden-apps flows: rows in the settings provider's hidden list
 * are loaded at start, shown in the hidden-apps view, launched on tap, restored by the host's
 * send-to-desktop call, and changed through the "+" picker. Each test starts from a fresh provider
 * with two desktop rows and Clock as the one hidden app; the in-memory list in PluginTransfer is
 * cleared around each host start. Taps go through the GL view at a view's pixel centre, and
 * frames(n) advances the render loop so animations and queued work finish before asserting.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.LauncherStartTest.frames;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.graphics.RectF;
import android.view.View;

import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.GridAppInfo;
import com.norbelor.scene3d.appinfo.GridItemLayout;
import com.norbelor.scene3d.ui.GlSelectDialog;
import com.norbelor.scene3d.ui.HideAppsView;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Hidden apps of the home: the view lists them, a tap opens one, "+" hides more and
 * unhiding puts an app back. Native graphics give the picker's nine-patch frame; the tap effect's
 * timed animator reads the clock the looper moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.evtadex.engine.animation.animator")
public class HomeHiddenAppsTest {
    /**
     * Content URI of the provider's hidden-app table; its rows carry an "intent" column, which
     * hiddenRows matches with LIKE.
     */
    static final Uri HIDDEN = Uri.parse("content://" + SettingsProvider.AUTHORITY + "/apphidelist");
    static final ComponentName CLOCK = new ComponentName("com.example.apps", "com.example.apps.Clock");

    ActivityController<com.norbelor.launcher.Launcher> controller;
    Workspace workspace;
    View glView;

    @Before
    public void setUp() {
        // The provider must exist before any row is written, since item() and the insert below go
        // through the content resolver to it.
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        // Two rows with ids 1 and 2 that the tests refer to by id; the picker test expects the
        // Notes row's component to be com.example.apps.Notes.
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 0, 1, 0, "Notes");
        // Clock was hidden before: a row of the hidden list (as the home writes it), which the host loads
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(CLOCK);
        // The hidden row is written before startHost so the host reads it while loading; with no
        // matching activity the Clock entry could not be resolved.
        ContentValues v = new ContentValues();
        v.put("intent", CLOCK.flattenToShortString());
        RuntimeEnvironment.getApplication().getContentResolver().insert(HIDDEN, v);
        // hiddenItems is static and outlives a host, so it is emptied before start and again in
        // tearDown; otherwise the size check in the picker test would count entries from earlier
        // tests.
        PluginTransfer.hiddenItems.clear();
        controller = LauncherStartTest.startHost();
        // Cached because the picker test replaces the host and must re-read it afterwards.
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        glView = LauncherStartTest.drawHome(controller);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PluginTransfer.hiddenItems.clear();
    }


    /**
     * Taps at the centre of the view's padded pixel rectangle, so a view is hit wherever layout
     * placed it.
     */
    void tap(GLBaseView view) {
        RectF r = view.getAABBPixPaddingRectF();
        LauncherStartTest.tap(glView, r.centerX(), r.centerY(), 3);
    }

    /** Opens the hidden-apps view as the host does when asked (pinch on the home). */
    HideAppsView openHiddenApps() {
        PluginTransfer.OPEN_HIDEAPP_VIEW(controller.get());
        // Without these frames the view may not yet be visible when the assertion below runs.
        frames(30);
        HideAppsView view = AppState.sceneRenderer.getSceneLayout().getHideAppView();
        assertTrue(view.isVisible());
        return view;
    }

    /**
     * Assumes the tag is a GlAppInfo wrapping an AppInfo; any other tag throws ClassCastException,
     * so callers check the type first where other views may be present.
     */
    static ComponentName component(Object tag) {
        return ((AppInfo) ((GlAppInfo) tag).getItemInfo()).intent.getComponent();
    }

    @Test
    public void viewListsHiddenAppsAndTapOpensOneThroughHost() {
        // iconViews is private; one icon is expected because only Clock was hidden in setUp.
        List<GLBaseView> icons = ReflectionHelpers.getField(openHiddenApps(), "iconViews");
        assertEquals(1, icons.size());
        assertEquals(CLOCK, component(icons.get(0).getTag()));
        tap(icons.get(0));
        // The launch follows the tap effect, which is animated, so frames run before the started
        // activity is read from the host's shadow.
        frames(30);
        assertEquals(CLOCK, shadowOf(controller.get()).getNextStartedActivity().getComponent());
    }

    @Test
    public void hostSendsHiddenAppBackToDesktop() {
        // Read through the singleton rather than the view, so it checks the loaded model without
        // opening the view.
        List hidden = AppInfoManager.getInstance().getHiddenItems();
        assertEquals(1, hidden.size());
        AppInfo clock = (AppInfo) ((GridAppInfo) hidden.get(0)).getItemInfo();
        // the host's intent arrives as its own copy
        assertTrue(AppState.launcher.sendDesktop(clock.id, new android.content.Intent(clock.intent)));
        // Ten frames let the move be applied before the hidden list is checked again.
        frames(10);
        assertEquals(0, AppInfoManager.getInstance().getHiddenItems().size());
    }

    /**
     * Counts hidden-list rows whose intent contains the given text; the % on both sides makes
     * "Notes" match any stored string that includes it, such as a flattened component.
     */
    static int hiddenRows(String component) {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                HIDDEN, null, "intent LIKE ?", new String[] {"%" + component + "%"}, null);
        // The cursor is closed in finally so a failing getCount does not leak it.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void plusHidesPickedAppsAndUnhidingPutsAppBack() throws InterruptedException {
        HideAppsView view = openHiddenApps();
        // The "+" button opens a picker in which hidden apps start out picked, so tapping an item
        // toggles it.
        tap((GLBaseView) ReflectionHelpers.getField(view, "addButton"));
        frames(60);
        GlSelectDialog picker = ReflectionHelpers.getField(view, "hiddenAppsPicker");
        List<GLBaseView> items = ReflectionHelpers.getField(picker, "itemViews");
        // One pass taps both Notes (id 2, to pick it) and Clock (to unpick it); the result after
        // OK is Notes hidden and Clock shown.
        for (GLBaseView v : items) {
            ItemInfo info = ((GridItemLayout) v.getTag()).getInfo();
            // Notes is picked to hide; Clock, hidden and so picked already, is unpicked
            if (info.id == 2 || CLOCK.equals(((AppInfo) info).intent.getComponent())) {
                tap(v);
            }
        }
        tap((GLBaseView) ReflectionHelpers.getField(picker, "okButton"));
        frames(60);
        // The hidden list and favorites are written on a background worker; waiting for it makes
        // the row counts below reliable.
        FavoritesDbTest.waitForDaemon();

        List hidden = AppInfoManager.getInstance().getHiddenItems();
        assertEquals(1, hidden.size());
        assertEquals(2, ((GridAppInfo) hidden.get(0)).getItemInfo().id);
        // Notes sat on page 0, so its view must be gone from that page.
        assertNull(workspace.getPageAt(0).findViewByItemId(2));
        assertEquals(1, hiddenRows("Notes"));
        assertEquals(1, PluginTransfer.hiddenItems.size());
        assertEquals("com.example.apps.Notes", PluginTransfer.hiddenItems.get(0).getIntent().getComponent().getClassName());
        // Clock is back on the home, saved in the favorites table, and gone from the hidden list
        assertEquals(0, hiddenRows("Clock"));
        GLBaseView clock = null;
        // Clock may land on any page, so every page's child views are searched; the instanceof
        // checks skip views whose tag is not an app.
        for (int p = 0; p < workspace.getPageCount(); p++) {
            for (GLBaseView v : workspace.getPageAt(p).mChildGLViews) {
                if (v.getTag() instanceof GlAppInfo && ((GlAppInfo) v.getTag()).getItemInfo() instanceof AppInfo
                        && CLOCK.equals(component(v.getTag()))) {
                    clock = v;
                }
            }
        }
        // The saved favorites row for the restored Clock starts with -100, the same container the
        // setup rows were written with.
        assertTrue(HomeDragJobsTest.saved(((GlAppInfo) clock.getTag()).getItemInfo().id).startsWith("-100 "));

        // the host restarts on the same settings provider (its in-memory list gone with it): Notes
        // stays hidden, and listed
        controller.pause().stop().destroy();
        // Emptied as a real restart would lose it, so whatever is listed next must come from the
        // provider.
        PluginTransfer.hiddenItems.clear();
        controller = LauncherStartTest.startHost();
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        glView = LauncherStartTest.drawHome(controller);
        // Searched over the whole workspace, not one page, so Notes is absent everywhere after the
        // reload.
        assertNull(workspace.findViewByItemId(2));
        view = openHiddenApps();
        List<GLBaseView> icons = ReflectionHelpers.getField(view, "iconViews");
        assertEquals(1, icons.size());
        assertEquals("com.example.apps.Notes", component(icons.get(0).getTag()).getClassName());
        // unpicked, it is back on the desktop in its own row
        tap((GLBaseView) ReflectionHelpers.getField(view, "addButton"));
        frames(60);
        picker = ReflectionHelpers.getField(view, "hiddenAppsPicker");
        items = ReflectionHelpers.getField(picker, "itemViews");
        for (GLBaseView v : items) {
            // Only Notes is tapped, which unpicks it; with nothing left picked, OK leaves the
            // hidden list empty.
            if (((GridItemLayout) v.getTag()).getInfo().id == 2) {
                tap(v);
            }
        }
        tap((GLBaseView) ReflectionHelpers.getField(picker, "okButton"));
        frames(60);
        assertEquals(0, hiddenRows("Notes"));
        assertNotNull(workspace.findViewByItemId(2));
        assertTrue(HomeDragJobsTest.saved(2).startsWith("-100 "));
    }
}
