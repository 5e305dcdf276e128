package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.LauncherStartTest.frames;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Drag jobs of the home: reorder, folders made by drops, the drop zone, hidden apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeDragJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    Workspace workspace;
    View glView;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 0, 1, 0, "Maps");
        LauncherStartTest.item(3, -100, 0, 2, 0, "Notes");
        widget(7, 3, 0, 12, "Booster");
        controller = LauncherStartTest.startHost();
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        glView = LauncherStartTest.drawHome(controller);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A host widget (item type 5) of widgetType on the first page, as the host's favorites hold it. */
    static void widget(long id, int cellX, int cellY, int widgetType, String title) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("_id", id);
        v.put("itemType", 5);
        v.put("container", -100);
        v.put("screen", 0);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("appWidgetId", widgetType);
        v.put("title", title);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherStartTest.FAVORITES, v);
    }


    /** Long press on an item's icon, a move in ten steps to (toX, toY), a pause there and the release. */
    void dragItem(long id, float toX, float toY) {
        drag(glView, workspace.findViewByItemId(id).getAABBPixPaddingRectF(), toX, toY);
    }

    /**
     * Long press in the middle of from, a move in ten steps to (toX, toY), a pause of 40 frames
     * there and the release.
     */
    static void drag(View glView, RectF from, float toX, float toY) {
        float fromX = from.centerX();
        float fromY = from.centerY();
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        frames(50);
        t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
            frames(1);
        }
        for (int i = 0; i < 40; i++) {
            glView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, toY, 0));
            frames(1);
        }
        glView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        frames(60);
    }

    /**
     * A favorites row of the host as "container screen cellX cellY", null when gone; read once the
     * "launcher-daemon" thread has written what the home posted to it.
     */
    static String saved(long id) {
        try {
            FavoritesDbTest.waitForDaemon();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(LauncherStartTest.FAVORITES, id),
                new String[] {"container", "screen", "cellX", "cellY"}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) : null;
        } finally {
            c.close();
        }
    }

    /** The id of the one folder row. */
    static long folderId() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LauncherStartTest.FAVORITES,
                new String[] {"_id"}, "itemType=?", new String[] {"2"}, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void dragMovesIconToEmptyCellUnderDrop() {
        RectF maps = workspace.findViewByItemId(2).getAABBPixPaddingRectF();
        // Notes from cell 2,0 to the empty cell 2,3 (rows are about 66 px apart here)
        dragItem(3, maps.centerX() + 80, maps.centerY() + 3 * 66);
        assertEquals("-100 0 2 3", saved(3));
        GLBaseView notes = workspace.getPageAt(0).findViewByItemId(3);
        assertEquals(2, ((com.norbelor.scene3d.appinfo.GlAppInfo) notes.getTag()).getItemInfo().cellX);
    }

    @Test
    public void iconDroppedOnIconMakesFolderAndOnFolderJoinsIt() {
        RectF maps = workspace.findViewByItemId(2).getAABBPixPaddingRectF();
        dragItem(3, maps.centerX(), maps.centerY());
        long folder = folderId();
        assertEquals("-100 0 1 0", saved(folder));
        assertTrue(saved(2).startsWith(folder + " ") && saved(3).startsWith(folder + " "));
        GLBaseView card = workspace.findViewByItemId(folder);
        assertTrue(card instanceof com.ui.folder.anim.CardGroup);
        RectF r = card.getAABBPixPaddingRectF();
        dragItem(1, r.centerX(), r.centerY());
        assertTrue(saved(1).startsWith(folder + " "));
        FolderInfo info = (FolderInfo) ((com.norbelor.scene3d.appinfo.GlAppInfo) card.getTag()).getItemInfo();
        assertEquals(3, info.getContents().size());
        // released from the drop zone, after the confirm: its apps are back on the desktop
        dragItem(folder, 160, 10);
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames(60);
        assertTrue(saved(1).startsWith("-100 ") && saved(2).startsWith("-100 ") && saved(3).startsWith("-100 "));
        assertNull(saved(folder));
        assertTrue(workspace.findViewByItemId(folder) == null || workspace.findViewByItemId(folder).isDestroied());
    }

    static int hiddenRows() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.net.Uri.parse("content://" + SettingsProvider.AUTHORITY + "/apphidelist"), null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void dropZoneHidesUninstallsAndDeletes() {
        java.util.List hidden = com.norbelor.launcher.themes.plugin.PluginTransfer.hiddenItems;
        int before = hidden.size();
        // a non-system app on the left half: hide
        dragItem(3, 60, 10);
        assertNull(workspace.findViewByItemId(3));
        assertEquals(1, hiddenRows());
        assertEquals(before + 1, hidden.size());
        // on the right half: the host's uninstall confirm is asked
        dragItem(2, 260, 10);
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        // a widget: removed with its view
        dragItem(7, 160, 10);
        assertNull(saved(7));
        GLBaseView widget = workspace.findViewByItemId(7);
        assertTrue(widget == null || widget.isDestroied());
    }
}
