package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.norbelor.scene3d.LauncherStartTest.frames;

import android.graphics.RectF;
import android.view.View;

import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Drags that reorder a page, move items between pages and within the dock, each move saved.
 * The folder opened before a dock drag needs native graphics for its frame and the looper's clock for its animators.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.evtadex.engine.animation.animator")
public class HomeReorderJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    Workspace workspace;
    FolderLayout dock;
    View glView;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 0, 0, "Maps");
        LauncherStartTest.item(3, -100, 0, 1, 0, "Notes");
        LauncherStartTest.item(4, -101, 0, 0, 0, "Phone");
        LauncherStartTest.item(5, -101, 0, 1, 0, "Camera");
        LauncherStartTest.item(6, -101, 0, 2, 0, "Music");
        HomeFolderJobsTest.folder(10, -100, 0, 2, 2, "Tools");
        LauncherStartTest.item(11, 10, 0, 0, 0, "Clock");
        controller = LauncherStartTest.startHost();
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        dock = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        glView = LauncherStartTest.drawHome(controller);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    @Test
    public void iconHeldAtRightEdgeGoesToNextPageAndDropsThere() {
        assertEquals(0, workspace.getCurrentIndex());
        // held at the right edge for 40 frames (800 ms), the drop lands on the second page
        HomeDragJobsTest.drag(glView, workspace.findViewByItemId(1).getAABBPixPaddingRectF(), 315, 200);
        assertEquals(1, workspace.getCurrentIndex());
        assertEquals("-100 1", HomeDragJobsTest.saved(1).substring(0, 6));
        assertNotNull(workspace.getPageAt(1).findViewByItemId(1));
    }

    @Test
    public void iconHeldAtEdgeOfOccupiedCellTakesItAndOccupantMovesAside() {
        RectF cell = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCellRect(1, 0, 1, 1);
        // Mail from 0,0 held just inside the left edge of Notes' cell 1,0 (off the centre, where a drop makes a folder)
        HomeDragJobsTest.drag(glView, workspace.findViewByItemId(1).getAABBPixPaddingRectF(),
                cell.left + 6, cell.centerY());
        assertEquals("-100 0 1 0", HomeDragJobsTest.saved(1));
        assertEquals("-100 0 0 0", HomeDragJobsTest.saved(3));
        assertEquals("1 0", cellOf(1));
        assertEquals("0 0", cellOf(3));
    }

    /** cellX and cellY of an item's view on the first page. */
    String cellOf(long id) {
        ItemInfo info = ((GlAppInfo) workspace.getPageAt(0).findViewByItemId(id).getTag()).getItemInfo();
        return info.cellX + " " + info.cellY;
    }

    @Test
    public void dockIconDraggedToRowEndMovesThereAndRowIsSaved() {
        // a folder opened and closed first leaves the dock as it was
        RectF folder = workspace.findViewByItemId(10).getAABBPixPaddingRectF();
        LauncherStartTest.tap(glView, folder.centerX(), folder.centerY(), 60);
        assertNotNull(workspace.getOpenFolder());
        controller.get().onBackPressed();
        frames(60);
        assertNull(workspace.getOpenFolder());
        RectF music = dock.findViewByItemId(6).getAABBPixPaddingRectF();
        HomeDragJobsTest.drag(glView, dock.findViewByItemId(4).getAABBPixPaddingRectF(), 310, music.centerY());
        assertEquals(2, dock.mChildGLViews.indexOf(dock.findViewByItemId(4)));
        assertEquals("-101 0", dockSlot(5));
        assertEquals("-101 1", dockSlot(6));
        assertEquals("-101 2", dockSlot(4));
    }

    /** Container and cellX of an item's saved row. */
    static String dockSlot(long id) {
        String[] row = HomeDragJobsTest.saved(id).split(" ");
        return row[0] + " " + row[2];
    }
}
