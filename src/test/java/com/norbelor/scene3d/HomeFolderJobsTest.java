/*
 * Drives the launcher home through folder jobs: the setup seeds the favorites table with a folder
 * "Tools" that holds Mail and Maps, plus a loose Notes app, then starts the host and sends pixel
 * touches to its GL view. Each test taps the folder icon and advances frames so the open animation
 * settles. It then checks the open folder page, the item info objects and the rows saved through
 * the content provider. Helpers turn a view's pixel bounds into a centre tap, collect app ids from
 * a folder page, and read a saved title back. The rows go in before the host starts so that its
 * first load shows them.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.LauncherStartTest.frames;

import android.content.ContentValues;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.ui.FolderPageView;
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


/**
 * Folder jobs of the home: open and close, rename, add apps, reorder. Native graphics
 * give the pickers' nine-patch frame; the engine's timed animators read the clock the looper moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.evtadex.engine.animation.animator")
public class HomeFolderJobsTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    Workspace workspace;
    View glView;

    @Before
    public void setUp() {
        // The settings provider is registered first, so the favorites inserts below have a
        // provider to land in.
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        // Container -100 puts the folder and Notes on desktop page 0. Mail and Maps name container
        // 10, the folder's id, so they load as its contents at cells 0 and 1 of row 0.
        folder(10, -100, 0, 0, 0, "Tools");
        LauncherStartTest.item(11, 10, 0, 0, 0, "Mail");
        LauncherStartTest.item(12, 10, 0, 1, 0, "Maps");
        LauncherStartTest.item(2, -100, 0, 2, 0, "Notes");
        controller = LauncherStartTest.startHost();
        // The workspace and glView belong to this host; a test that restarts the host must read
        // both again.
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        glView = LauncherStartTest.drawHome(controller);
    }

    @After
    public void tearDown() {
        // The restart test leaves its second host in the controller, so this teardown destroys
        // that one.
        controller.pause().stop().destroy();
    }

    /** A folder row in the host's favorites table. */
    static void folder(long id, long container, int screen, int cellX, int cellY, String title) {
        // itemType 2 marks a folder row, the same value the conversion test expects from a folder
        // info. A span of 1 by 1 keeps it to one cell.
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("itemType", 2);
        v.put("container", container);
        v.put("screen", screen);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("title", title);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherStartTest.FAVORITES, v);
    }


    void tap(float x, float y) {
        LauncherStartTest.tap(glView, x, y, 3);
    }

    void tap(GLBaseView view) {
        // The centre of the view's padded bounding box in pixels; the view has to be laid out and
        // drawn before this is read.
        RectF r = view.getAABBPixPaddingRectF();
        tap(r.centerX(), r.centerY());
    }

    /** Ids of the items a folder page shows. */
    static java.util.List<Long> ids(com.c.a.f.shape.FboViewGroup page) {
        java.util.List<Long> ids = new java.util.ArrayList<Long>();
        // Keeps only children tagged with a GlAppInfo whose id is not negative, so other children
        // of the page drop out. The list follows mChildGLViews order, which the reorder test
        // compares.
        for (GLBaseView v : page.mChildGLViews) {
            if (v.getTag() instanceof com.norbelor.scene3d.appinfo.GlAppInfo
                    && ((com.norbelor.scene3d.appinfo.GlAppInfo) v.getTag()).getItemInfo().id >= 0) {
                ids.add(((com.norbelor.scene3d.appinfo.GlAppInfo) v.getTag()).getItemInfo().id);
            }
        }
        return ids;
    }

    @Test
    public void tapOpensFolderWithItsAppsAndBackHomeOrATapBesideItsAppsClosesIt() {
        GLBaseView icon = workspace.findViewByItemId(10);
        assertNotNull(icon);
        tap(icon);
        // Sixty frames let the open animation finish before the folder is looked up.
        frames(60);
        FolderPageView open = workspace.getOpenFolder();
        assertNotNull(open);
        assertTrue(open.isVisible());
        assertEquals(java.util.Arrays.asList(11L, 12L), ids(open.getCurrentPage()));
        // Three close routes are tried in turn: Back, a fresh ACTION_MAIN intent, and a tap 5 px
        // inside the page's bottom-right corner, away from the two apps in the first cells.
        controller.get().onBackPressed();
        frames(60);
        assertNull(workspace.getOpenFolder());

        tap(icon);
        frames(60);
        // ACTION_MAIN delivered to a running launcher is what the Home key sends, and the folder
        // must close on it.
        controller.newIntent(new android.content.Intent(android.content.Intent.ACTION_MAIN));
        frames(60);
        assertNull("Home closes it", workspace.getOpenFolder());

        tap(icon);
        frames(60);
        RectF page = workspace.getOpenFolder().getCurrentPage().getAABBPixPaddingRectF();
        tap(page.right - 5, page.bottom - 5);
        frames(60);
        assertNull("a tap beside its apps closes it", workspace.getOpenFolder());
    }

    @Test
    public void backClosesFolderWithItsAnimation() {
        tap(workspace.findViewByItemId(10));
        frames(60);
        FolderPageView open = workspace.getOpenFolder();
        controller.get().onBackPressed();
        // Back closes it as a tap does, with the close animation's own length (none is for hiding)
        assertEquals(900, ((com.norbelor.scene3d.anim.transition.TimedAnimation) open.getAnimationHostProvider()
                .getAnimation(1282)).getDuration());
        frames(60);
        assertNull(workspace.getOpenFolder());
    }

    /** The first EditText under a view. */
    static android.widget.EditText editText(View v) {
        // Depth-first search in child order: it returns the first EditText found, or null when the
        // tree has none.
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the open folder's title tab and answers the rename dialog with name. */
    void rename(FolderPageView open, String name) {
        // the middle title tab: a proxy laid out over its text sprite, in pixels
        com.c.a.f.shape.BitmapSprite tab = ((com.c.a.f.shape.ProxySprite) open.getTabViews().get(1)).getTarget();
        tap(com.lannonia.Camera.toPixelX(tab.getLeft()) + tab.getWidth() / 2,
                com.lannonia.Camera.toPixelY(tab.getTop()) + tab.getHeight() / 2);
        frames(10);
        // Ten frames after the tap give the rename dialog time to show.
        android.app.AlertDialog dialog = open.getTitleDialog();
        assertTrue(dialog.isShowing());
        // The name goes into the dialog's first EditText and is confirmed with the positive
        // button; thirty frames let the change apply.
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames(30);
    }

    static String savedTitle(long id) {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.content.ContentUris.withAppendedId(LauncherStartTest.FAVORITES, id),
                new String[] {"title"}, null, null, null);
        try {
            // The row URI carries the id and the projection asks only for the title. With no such
            // row, moveToFirst is false and null comes back; the finally block closes the cursor
            // either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void titleTabRenamesFolderAndRefusesEmptyName() {
        tap(workspace.findViewByItemId(10));
        frames(60);
        FolderPageView open = workspace.getOpenFolder();
        // Two spaces count as an empty name, so the stored title stays "Tools".
        rename(open, "  ");
        assertEquals("Tools", savedTitle(10));
        // the tabs drop a tap within 500 ms of the last one, timed by the wall clock
        try {
            // 600 ms clears the 500 ms window with a margin. It is a real sleep because that
            // window runs on the wall clock, which the looper does not move.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        rename(open, "Work");
        assertEquals("Work", ((com.norbelor.scene3d.appinfo.GlAppInfo) workspace.findViewByItemId(10).getTag())
                .getItemInfo().title);
        // The rename must reach both the in-memory info and the favorites row.
        assertEquals("Work", savedTitle(10));
    }

    @Test
    public void plusInOpenFolderAddsPickedApps() {
        tap(workspace.findViewByItemId(10));
        frames(60);
        FolderPageView open = workspace.getOpenFolder();
        // addMoreView is the page's "+" view, read by reflection.
        tap((GLBaseView) ReflectionHelpers.getField(open.getCurrentPage(), "addMoreView"));
        frames(60);
        com.norbelor.scene3d.ui.GlSelectDialog picker = open.getListener();
        assertTrue(picker.isVisible());
        // a cancelled picker opens again on the next "+"
        tap((GLBaseView) ReflectionHelpers.getField(picker, "cancelButton"));
        frames(60);
        assertFalse(picker.isVisible());
        tap((GLBaseView) ReflectionHelpers.getField(open.getCurrentPage(), "addMoreView"));
        frames(60);
        // The picker is read again after the second "+", so the check holds whether the folder
        // reuses the cancelled picker or builds a new one.
        picker = open.getListener();
        assertNotNull(picker);
        assertTrue(picker.isVisible());
        java.util.List<GLBaseView> items = ReflectionHelpers.getField(picker, "itemViews");
        // Selects every picker item whose info id is 2, which is Notes; OK then appends it after
        // 11 and 12.
        for (GLBaseView v : items) {
            if (((com.norbelor.scene3d.appinfo.GridItemLayout) v.getTag()).getInfo().id == 2) {
                tap(v);
            }
        }
        tap((GLBaseView) ReflectionHelpers.getField(picker, "okButton"));
        frames(60);
        assertEquals(java.util.Arrays.asList(11L, 12L, 2L), ids(open.getCurrentPage()));
        // Notes' saved record now begins with the folder id 10.
        assertTrue(HomeDragJobsTest.saved(2).startsWith("10 "));
        // and it has left the desktop, which shows again once the folder closes
        controller.get().onBackPressed();
        frames(60);
        // Once Back closes the folder, desktop page 0 no longer lists Notes and the folder info
        // counts three contents.
        assertFalse(ids(workspace.getPageAt(0)).contains(2L));
        assertEquals(3, ((FolderInfo) ((com.norbelor.scene3d.appinfo.GlAppInfo) workspace.findViewByItemId(10).getTag())
                .getItemInfo()).getContents().size());
    }

    @Test
    public void dragInOpenFolderReordersAndSaves() {
        tap(workspace.findViewByItemId(10));
        frames(60);
        com.c.a.f.shape.FboViewGroup page = workspace.getOpenFolder().getCurrentPage();
        GLBaseView mailView = null;
        GLBaseView mapsView = null;
        // Finds Mail (id 11) and Maps (id 12) among the page's children; the drag below needs both
        // found.
        for (GLBaseView v : page.mChildGLViews) {
            if (v.getTag() instanceof com.norbelor.scene3d.appinfo.GlAppInfo) {
                long id = ((com.norbelor.scene3d.appinfo.GlAppInfo) v.getTag()).getItemInfo().id;
                if (id == 11) mailView = v;
                if (id == 12) mapsView = v;
            }
        }
        // Mail is dropped on Maps' centre and the two trade cells: Mail's cellX goes from 0 to 1
        // and Maps' from 1 to 0.
        HomeDragJobsTest.drag(glView, mailView.getAABBPixPaddingRectF(), mapsView.getAABBPixPaddingRectF().centerX(),
                mapsView.getAABBPixPaddingRectF().centerY());
        // Mail now follows Maps, in the folder page and in the favorites table
        assertEquals(1, ((com.norbelor.scene3d.appinfo.GlAppInfo) mailView.getTag()).getItemInfo().cellX);
        assertEquals(0, ((com.norbelor.scene3d.appinfo.GlAppInfo) mapsView.getTag()).getItemInfo().cellX);
        // The two expected records differ only in the third field, which carries the swapped cellX
        // values 1 and 0.
        assertEquals("10 0 1 0", HomeDragJobsTest.saved(11));
        assertEquals("10 0 0 0", HomeDragJobsTest.saved(12));
        // a new host on the same settings shows the folder in the saved order
        controller.pause().stop().destroy();
        controller = LauncherStartTest.startHost();
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        glView = LauncherStartTest.drawHome(controller);
        tap(workspace.findViewByItemId(10));
        frames(60);
        assertEquals(java.util.Arrays.asList(12L, 11L), ids(workspace.getOpenFolder().getCurrentPage()));
    }

    @Test
    public void appTurnedIntoFolderWithItselfStaysAnApp() {
        // Turns Notes' own info into a folder. The result is a folder (itemType 2) whose first
        // content keeps id 2 and stays an app (itemType 0).
        com.norbelor.scene3d.appinfo.GlAppInfo notes = (com.norbelor.scene3d.appinfo.GlAppInfo) workspace.findViewByItemId(2).getTag();
        FolderInfo folder = (FolderInfo) notes.toFolderInfo(true).getItemInfo();
        assertEquals(2, folder.itemType);
        ItemInfo child = (ItemInfo) folder.getContents().get(0);
        assertEquals(2, child.id);
        assertEquals(0, child.itemType);
    }
}
