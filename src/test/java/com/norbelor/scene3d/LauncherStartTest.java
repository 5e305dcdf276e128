package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The host example: the stand-in host attaches the plug-in and binds the home of its settings provider. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    static final Uri FAVORITES = Uri.parse("content://" + SettingsProvider.AUTHORITY + "/favorites");

    ActivityController<com.norbelor.launcher.Launcher> controller;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** An app item in the host's favorites table, its activity on the device. */
    static void item(long id, long container, int screen, int cellX, int cellY, String title) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.example.apps", "com.example.apps." + title);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("itemType", 0);
        v.put("container", container);
        v.put("screen", screen);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("title", title);
        v.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(component).toUri(0));
        app.getContentResolver().insert(FAVORITES, v);
    }

    /** Starts the host for this theme package: it loads the plug-in and binds its home. */
    static ActivityController<com.norbelor.launcher.Launcher> startHost() {
        // process-wide state that a fresh plug-in process starts without
        org.robolectric.util.ReflectionHelpers.setStaticField(com.norbelor.scene3d.appinfo.AppInfoManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.norbelor.scene3d.ui.CellLayout.class, "screenCount", 0);
        for (String flag : new String[] {"sceneFlag", "inOverview", "resetPending", "animating", "editMode",
                "touchCancelled", "backPressed", "editClosing"}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(Workspace.class, flag, false);
        }
        // the last plug-in has gone: its renderer is released before this one installs its own
        com.lannonia.GlMatrixManager.setOverlay(null, true);
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, com.norbelor.launcher.Launcher.class)
                .putExtra(com.norbelor.launcher.Launcher.EXTRA_KEY_ID, app.getPackageName());
        ActivityController<com.norbelor.launcher.Launcher> controller =
                Robolectric.buildActivity(com.norbelor.launcher.Launcher.class, start).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** Draws n frames as the host's GL thread would, the main loop moving on 20 ms after each. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GlMatrixManager.getRenderLoop().onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Robolectric has no GL surface: the renderer's callbacks are driven here on a
     * 320x470 surface and ten frames drawn. Returns the host's GL view, which takes the touches.
     */
    static View drawHome(ActivityController<com.norbelor.launcher.Launcher> controller) {
        return drawHome(controller, 320, 470);
    }

    /** As drawHome, on a surface of the given size (a phone's differs from the default 320x470). */
    static View drawHome(ActivityController<com.norbelor.launcher.Launcher> controller, int width, int height) {
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, width, height);
        frames(10);
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** A finger down and up at a screen pixel of the host's GL view, then framesAfter frames drawn. */
    static void tap(View glView, float x, float y, int framesAfter) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        frames(framesAfter);
    }

    @Test
    public void homeBuildPlacesItemsAndRegistersWithHost() {
        item(1, -100, 0, 1, 2, "Mail");
        item(2, -100, 1, 3, 0, "Maps");
        item(3, -101, 0, 0, 0, "Phone");
        controller = startHost();
        com.norbelor.launcher.Launcher host = controller.get();

        assertSame(AppState.launcher, host.getPluginService());
        assertSame(AppState.launcher, AppState.screenHost);
        assertTrue(host.getSharedPreferences("3d_theme_pref", Context.MODE_MULTI_PROCESS)
                .getBoolean("enable_3d_theme_pref", false));

        Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        assertEquals(2, workspace.getPageCount());
        GLBaseView mail = workspace.getPageAt(0).findViewByItemId(1);
        assertNotNull(mail);
        ItemInfo mailInfo = ((GlAppInfo) mail.getTag()).getItemInfo();
        assertEquals(1, mailInfo.cellX);
        assertEquals(2, mailInfo.cellY);
        assertNull(workspace.getPageAt(0).findViewByItemId(2));
        assertNotNull(workspace.getPageAt(1).findViewByItemId(2));
        assertNotNull(AppState.sceneRenderer.getSceneLayout().scrollHandler.findViewByItemId(3));
        assertNull(workspace.findViewByItemId(3));
    }
}
