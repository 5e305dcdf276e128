/*
 * Checks that package installs, changes and removals sent as system broadcasts are applied to a
 * running home. setUp fills the favorites table with apps on two pages, one in the dock and two
 * folders, then points one folder entry at a second package so a removal of the first package
 * leaves it. After the host starts it creates and sizes the render surface itself and draws a few
 * frames, so the home is laid out before any broadcast arrives. Each test sends one broadcast
 * through packageBroadcast, which runs the receivers and then draws, and then checks the views and
 * the saved rows.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static com.norbelor.scene3d.LauncherStartTest.frames;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.Workspace;
import com.ui.folder.anim.FolderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;


/** Apps installed, removed and changed on the device reach the home through the host's callback. */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveUpdatesTest {
    /**
     * The package manager shadow, kept so tests can add, change or remove activities before
     * sending the matching broadcast.
     */
    ActivityController<com.norbelor.launcher.Launcher> controller;
    ShadowPackageManager packages;
    Workspace workspace;
    /**
     * The scene's scrollHandler, searched for the item with id 3.
     */
    FolderLayout dock;

    /** A folder row on the first page. */
    static void folder(long id, int cellX) {
        // The row is written straight into the favorites table, so it is loaded at start like the
        // item() rows and its entries refer to it by this id as their container.
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("itemType", 2);
        v.put("container", -100);
        v.put("screen", 0);
        v.put("cellX", cellX);
        v.put("cellY", 0);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("title", "Folder " + id);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherStartTest.FAVORITES, v);
    }

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        // all of package com.example.apps but the folder's Keep
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 2, 3, "Maps");
        LauncherStartTest.item(3, -101, 0, 0, 0, "Phone");
        folder(10, 1);
        LauncherStartTest.item(11, 10, 0, 0, 0, "Notes");
        LauncherStartTest.item(12, 10, 0, 1, 0, "Keep");
        folder(20, 2);
        LauncherStartTest.item(21, 20, 0, 0, 0, "Clock");
        // Entry 12 is moved to another package after being written; removing com.example.apps then
        // leaves folder 10 with exactly this one app.
        ContentValues keep = new ContentValues();
        ComponentName other = new ComponentName("com.example.keep", "com.example.keep.Keep");
        keep.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(other).toUri(0));
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.withAppendedPath(LauncherStartTest.FAVORITES, "12"), keep, null, null);
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registered so the host can resolve the moved entry at load time.
        packages.addActivityIfNotPresent(other);

        controller = LauncherStartTest.startHost();
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        dock = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        // The surface is created and given a 320x470 size by hand, and five frames drawn, so views
        // are laid out before the tests look them up.
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 320, 470);
        frames(5);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    /** The system's broadcast for a package installed, removed or changed; the host's receiver gets it. */
    void packageBroadcast(String action, String packageName) {
        // The data URI has the "package" scheme and the package name, the form the host's receiver
        // reads the package from.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before frames
        // apply the change to the scene.
        shadowOf(Looper.getMainLooper()).idle();
        frames(5);
    }

    @Test
    public void installedAppAppearsInAFreeCell() throws Exception {
        ComponentName news = new ComponentName("com.example.news", "com.example.news.Main");
        packages.addActivityIfNotPresent(news);
        // Without a MAIN/LAUNCHER filter the new activity would not be found as launchable, and no
        // row would be made for it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(news, launcher);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news");

        // the home placed the host's new row in the first free cell of the last page and wrote
        // that back to the host
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(LauncherStartTest.FAVORITES,
                new String[] {"_id"}, "intent like ?", new String[] {"%" + news.flattenToShortString() + "%"}, null);
        // Exactly one row proves the install was saved once; the cursor is closed before the view
        // is looked up.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        long id = row.getLong(0);
        row.close();
        assertNotNull(workspace.getPageAt(1).findViewByItemId(id));
        // The saved form has the container, then page 1 and cell 0,0, matching the first free cell
        // of the last page.
        assertEquals("-100 1 0 0", HomeDragJobsTest.saved(id));
    }

    @Test
    public void changedAppShowsItsNewTitleAndIcon() {
        FolderView mail = (FolderView) workspace.findViewByItemId(1);
        // The bitmap object is kept to check below that the icon was redrawn into a new one.
        Bitmap before = mail.getIcon().getTexture().getBitmap();
        ActivityInfo activity = packages.addActivityIfNotPresent(new ComponentName("com.example.apps", "com.example.apps.Mail"));
        activity.nonLocalizedLabel = "Post";
        // The same activity is updated in place with a new label, as an app update would change
        // it.
        packages.addOrUpdateActivity(activity);
        packageBroadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.apps");

        assertEquals("Post", mail.getText().getText());
        // assertNotSame compares identity, so it checks that a new bitmap was made, not that its
        // pixels differ.
        assertNotSame(before, mail.getIcon().getTexture().getBitmap());
    }

    @Test
    public void removedAppsVanishFromPagesDockAndFolders() {
        // Removed from the package manager first, so a reload triggered by the broadcast cannot
        // find the apps again.
        packages.removePackage("com.example.apps");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.apps");

        assertNull(workspace.findViewByItemId(1));
        assertNull(dock.findViewByItemId(3));
        // a folder keeps its other apps; a folder left empty goes, its row too
        FolderInfo kept = (FolderInfo) ((GlAppInfo) workspace.findViewByItemId(10).getTag()).getItemInfo();
        // Only entry 12 remains, because its intent was moved to com.example.keep in setUp.
        assertEquals(1, kept.getContents().size());
        assertEquals(12, ((ItemInfo) kept.getContents().get(0)).id);
        assertNull(workspace.findViewByItemId(20));
        // saved returns null when the folder's favorites row was deleted.
        assertNull(HomeDragJobsTest.saved(20));
        // a page lets its removed views go when it is next drawn
        workspace.scrollToPage(1);
        frames(60);
        // Maps (id 2) is not on the page shown first, so its view is checked only after that page
        // is scrolled to and drawn.
        assertNull(workspace.findViewByItemId(2));
    }
}
