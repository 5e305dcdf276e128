package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.ui.SceneView;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Screen edit mode and the edit panel, through the scene's touches and keys. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    View glView;
    SceneView scene;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        controller = LauncherStartTest.startHost();
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 320, 470);
        frames(10);
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        glView = root.getChildAt(root.getChildCount() - 1);
        scene = AppState.sceneRenderer.getSceneLayout();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GlMatrixManager.getRenderLoop().onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        frames(30);
    }

    /** A private member of the home's state, read as the home holds it. */
    static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // the superclass holds it
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Draws frames for a while of wall time: the edit animations run on the wall clock. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frames(1);
            Thread.sleep(10);
        }
        frames(5);
    }

    void press(float x, float y, long millis) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames((int) (millis / 20));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        frames(30);
    }

    @Test
    public void longPressOnEmptyPageEntersEditModeAndBackLeavesItSavingPages() throws Exception {
        Workspace workspace = scene.getContentView();
        int pages = workspace.getPageCount();
        press(200, 300, 900);
        settle(600);
        assertTrue((Boolean) field(workspace, "editMode"));
        // the placeholders stand left and right of the pages while editing
        assertEquals(pages + 2, workspace.getPageCount());
        assertTrue(field(workspace, "addScreenLeft") == workspace.getPageAt(0));

        controller.get().onBackPressed();
        settle(600);
        assertFalse((Boolean) field(workspace, "editMode"));
        assertEquals(pages, workspace.getPageCount());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        assertEquals(pages, prefs.getInt("pref_screen_numher", 0));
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pinchShowsAllPagesInOverview() throws Exception {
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
        settle(800);
        Workspace workspace = scene.getContentView();
        assertTrue((Boolean) field(workspace, "inOverview"));
        List items = (List) field(field(workspace, "previewPanel"), "items");
        // the pages and the "+" item
        assertEquals(workspace.getPageCount() + 1, items.size());

        controller.get().onBackPressed();
        settle(800);
        assertFalse((Boolean) field(workspace, "inOverview"));
    }
}
