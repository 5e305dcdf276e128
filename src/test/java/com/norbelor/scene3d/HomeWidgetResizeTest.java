/*
 * Drops a clock widget on the home through the ClockWidgetHome helper, then drives the widget's
 * resize frame with raw touches on the host's GL view and checks the favorites row written after
 * the frame is dismissed. The 50 px drag leaves a CropSelectionView in the workspace's
 * shortcutMenu field, read reflectively through HomeEditJobsTest.field. The frame's bottom edge is
 * pulled down in ten steps, with one frame drawn after each step so the scene sees every move. A
 * tap outside the frame closes it, and the row is read only after FavoritesDbTest.waitForDaemon
 * returns.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gl.engine.view.GLBaseView;
import com.norbelor.scene3d.ui.CropSelectionView;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The resize frame of a widget dropped on the home, through the scene's own touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWidgetResizeTest {
    @Test
    public void droppedWidgetShowsResizeFrameAndItsSpanIsSavedOnDismiss() throws Exception {
        // The helper holds the host activity as home.host and runs the frame loop; home.close at
        // the end releases it.
        ClockWidgetHome home = new ClockWidgetHome(true);
        Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        RectF r = ((GLBaseView) home.widget()).getAABBPixPaddingRectF();
        // moved down a row and dropped: the resize frame comes up over it
        home.drag(r.centerX(), r.centerY(), r.centerX(), r.centerY() + 50);
        Object frame = HomeEditJobsTest.field(workspace, "shortcutMenu");
        assertTrue(frame instanceof CropSelectionView);

        // its bottom edge pulled down a row
        RectF crop = new RectF((RectF) HomeEditJobsTest.field(frame, "cropRect"));
        // One row is 1.2 times half the crop height: a crop 100 px tall gives 50 * 1.2 = 60 px.
        float row = crop.height() / 2 * 1.2f;
        ViewGroup root = (ViewGroup) ((ViewGroup) home.host.get().findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the content root is the GL view that takes the touches, as in
        // LauncherStartTest.drawHome.
        View glView = root.getChildAt(root.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Down lands on the midpoint of the bottom edge, where the edge is taken.
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, crop.centerX(), crop.bottom, 0));
        home.frames(1);
        // Ten moves of row/10 each, 16 ms apart in event time; the tenth reaches crop.bottom +
        // row.
        for (int i = 1; i <= 10; i++) {
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, crop.centerX(), crop.bottom + row * i / 10, 0));
            home.frames(1);
        }
        // Up comes 200 ms after down at the final point, and the 20 frames that follow let the
        // frame settle.
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, crop.centerX(), crop.bottom + row, 0));
        home.frames(20);

        // a tap outside dismisses it, and the new place and span are saved
        home.tap(160, 440);
        home.frames(5);
        // After the outside tap the field is cleared to null.
        assertTrue(HomeEditJobsTest.field(workspace, "shortcutMenu") == null);
        FavoritesDbTest.waitForDaemon();
        // The columns come back in the order asked, so cellY, spanX and spanY are indexes 0 to 2
        // and title is index 3.
        Cursor c = home.host.get().getContentResolver().query(LauncherStartTest.FAVORITES,
                new String[] {"cellY", "spanX", "spanY", "title"}, "_id=" + ClockWidgetHome.ITEM_ID, null, null);
        assertTrue(c.moveToFirst());
        // cellY 1 reflects the drop one row lower, and spanY 3 reflects the row added by the edge
        // drag.
        assertEquals(1, c.getInt(0));
        assertEquals(4, c.getInt(1));
        assertEquals(3, c.getInt(2));
        // the widget keeps its title
        assertEquals("Clock & Weather", c.getString(3));
        c.close();
        home.close();
    }
}
