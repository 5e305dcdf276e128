/*
 * Builds a PageFlip directly, without the registry, over three empty FboViewGroup pages, drags it
 * by a pixel offset, and then tells it which way to go on release. The setup fills the shared
 * state the flip uses: an initialized GlMatrixManager with an app context, a PluginApplication
 * created on the test application, a ScreenHost that does nothing, and a SceneRenderer on
 * AppState. Frames are stepped with onRelease until the flip stops, and then its final angle is
 * checked.
 */
package com.norbelor.scene3d.animation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.c.a.f.shape.FboViewGroup;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.AppWidgetInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginApplication;
import com.norbelor.scene3d.SceneRenderer;
import com.norbelor.scene3d.screen.layout.ScreenHost;
import com.norbelor.scene3d.screen.layout.WindowRectListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home-screen page switch: PageFlip takes the previous, current and next pages, follows the drag,
 * and on release turns over to the page in the drag direction, or snaps back.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFlipTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlMatrixManager.initialize(activity);
        GlMatrixManager.appContext = activity;
        // The host hands the plug-in its application before the scene is built.
        PluginApplication.setHostComponents(null, null, null, null, RuntimeEnvironment.getApplication());
        new PluginApplication().onCreate();
        // Every method of this host does nothing, and registerWindowRectListener reports success.
        AppState.screenHost = new ScreenHost() {
            public void resume() {}
            public void pickShortcut() {}
            public void removeItem(int pageIndex, long id, ItemInfo info) {}
            public void applyScreenIds(int... ids) {}
            public void addPage(int index, AppWidgetInfo info) {}
            public void addTransferWidget(TransferWidget widget) {}
            public void completeAddAppWidget(Intent data) {}
            public void pickAppWidget() {}
            public boolean registerWindowRectListener(WindowRectListener listener) {
                return true;
            }
        };
        AppState.sceneRenderer = new SceneRenderer(activity);
    }

    @After
    public void tearDown() {
        // The static AppState fields are cleared so later tests don't see this renderer and host.
        AppState.sceneRenderer = null;
        AppState.screenHost = null;
        GlMatrixManager.release();
    }

    private static PageFlip dragged(float dragPx) {
        // The call order is init, values (here null), the three pages taken as previous, current
        // and next, start, and then the drag offset.
        PageFlip flip = new PageFlip(515, 5);
        flip.onInit();
        flip.setValues((float[]) null);
        flip.onEvent(new FboViewGroup(), new FboViewGroup(), new FboViewGroup());
        flip.start();
        // A drag of -300 px gives a negative angle, which the test checks before release.
        flip.applyValues(0, dragPx);
        return flip;
    }

    private static void settle(PageFlip flip) throws InterruptedException {
        // Frames run 10 ms apart for up to 5 s; the assertFalse after the loop fails the test if
        // the flip is still running at the deadline.
        long deadline = System.currentTimeMillis() + 5000;
        while (flip.isRunning() && System.currentTimeMillis() < deadline) {
            flip.onRelease();
            Thread.sleep(10);
        }
        assertFalse(flip.isRunning());
    }

    @Test
    public void releaseTurnsToTheNextPageOrSnapsBack() throws InterruptedException {
        PageFlip turn = dragged(-300);
        assertTrue(turn.angle < 0);
        // Notify 1 turns the page, so the angle ends at -180; the same drag followed by notify 0
        // snaps back to 0.
        turn.onNotify(1);
        settle(turn);
        assertEquals(-180f, turn.angle, 0.01f);

        PageFlip back = dragged(-300);
        back.onNotify(0);
        settle(back);
        assertEquals(0f, back.angle, 0.01f);
    }
}
