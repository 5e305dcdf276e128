/*
 * Runs the host Launcher activity with three items inserted into its settings provider, finds the
 * plug-in's CustomGLView in the window, and drives the GL render loop by hand. Taps go to that
 * view as down and up events with frames in between, and the test reads the intent the host then
 * started from Robolectric's shadow. start must run before any tap because it fills controller,
 * host and glView. tearDown destroys the activity and clears the overlay renderer.
 */
package com.norbelor.scene3d.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.f.shape.FboViewGroup;
import com.dravevel.core.view.CustomGLView;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Open an app, run the way the program joins it: the host example (stubs) loads the plug-in and
 * binds the items of its settings provider; touches go to the GL view and the renderer's frame
 * callbacks are driven on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppJobTest {
    private ActivityController<Launcher> controller;
    private Launcher host;
    private CustomGLView glView;

    @After
    public void tearDown() {
        // controller stays null if start failed before the activity was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the next plug-in installs its renderer over this one: release this one now, as the
        // host's process would when the plug-in goes away
        GlMatrixManager.setOverlay(null, true);
    }

    @Test
    public void tapOnIconPlaysEffectThenHostStartsItsIntent() {
        Workspace workspace = start();
        // Mail is inserted on screen 0 with container -100, so its centre is looked up among page
        // 0's children.
        float[] mail = iconCenter(workspace.getPageAt(0), "mail");
        tap(mail[0], mail[1]);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.mail", started.getComponent().getPackageName());
        // The started intent must carry source bounds, not only the right component.
        assertTrue(started.getSourceBounds() != null);

        // Phone has container -101, unlike the other two items, and is looked up in the scene
        // layout's scrollHandler rather than on a workspace page.
        float[] phone = iconCenter(AppState.sceneRenderer.getSceneLayout().scrollHandler, "phone");
        tap(phone[0], phone[1]);
        started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.phone", started.getComponent().getPackageName());
    }

    private Workspace start() {
        try {
            // process-wide state a fresh plug-in process starts without
            Field f = AppInfoManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            f = CellLayout.class.getDeclaredField("screenCount");
            f.setAccessible(true);
            f.set(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The provider is set up before the items are inserted, and the items before the activity
        // is built, so the rows exist when the host starts.
        Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
        item("mail", -100, 0, 1, 2);
        item("maps", -100, 1, 0, 0);
        item("phone", -101, 0, 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class)
                .putExtra(Launcher.EXTRA_KEY_ID, RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(Launcher.class, intent).setup();
        host = controller.get();
        glView = find(host.getWindow().getDecorView());
        // The render loop's surface callbacks are called by hand, creation first and then a
        // 480x800 size, before any frame is drawn.
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 480, 800);
        // Three frames run before the content view is returned.
        frames(3);
        return AppState.sceneRenderer.getSceneLayout().getContentView();
    }

    private static void item(String title, int container, int screen, int cellX, int cellY) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("itemType", 0);
        v.put("container", container);
        v.put("screen", screen);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", 1);
        v.put("spanY", 1);
        // The intent string names component com.<title>/.Main, so tapping mail should start
        // package com.mail, as asserted.
        v.put("intent", "#Intent;action=android.intent.action.MAIN;component=com." + title + "/.Main;end");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Launcher.FAVORITES_URI, v);
    }

    /**
     * Depth-first search of the view tree that returns the first CustomGLView found, or null when
     * there is none.
     */
    private static CustomGLView find(View v) {
        if (v instanceof CustomGLView) {
            return (CustomGLView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CustomGLView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void frames(int n) {
        for (int k = 0; k < n; k++) {
            // Each frame draws once on the test thread, then advances the main looper by 20 ms so
            // callbacks posted during the frame run.
            GlMatrixManager.getRenderLoop().onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10); // the scene's animators run on the wall clock
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void touch(int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event goes straight to onTouchEvent, not through dispatch, and is recycled
        // afterwards because MotionEvent.obtain takes it from a pool.
        glView.onTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) {
        // Down and up share one down time; two frames run between them and eighty after, giving
        // the tap effect time to play and the host time to start the intent.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y, down);
        frames(80);
    }

    private static float[] iconCenter(FboViewGroup parent, String title) {
        for (int k = 0; k < parent.getChildCount(); k++) {
            // Children are matched by the title on their GlAppInfo tag, and the centre of the
            // matching child's pixel rectangle is the tap point; a title that isn't found fails
            // the test.
            Object tag = parent.getChildBufferViewAt(k).getTag();
            if (tag instanceof GlAppInfo && title.equals(((GlAppInfo) tag).getItemInfo().title)) {
                android.graphics.RectF r = parent.getChildBufferViewAt(k).getAABBPixPaddingRectF();
                return new float[] {r.centerX(), r.centerY()};
            }
        }
        throw new AssertionError(title + " not shown");
    }
}
