/*
 * Checks FavoritesDb's writes by reading the rows back through the application's content resolver,
 * which reaches a SettingsProvider registered under its authority for each test. Some writes land
 * before the call returns and are read straight away. Others are posted to BackgroundExecutor, and
 * waitForDaemon runs before those reads so the posted work has gone through. Rows are looked up by
 * _id in the favorites or apphidelist table.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.CellTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** FavoritesDb against the host's settings provider (stand-in registered under its authority). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDbTest {
    static final Uri FAVORITES = Uri.parse("content://com.norbelor.launcher.iphone.settings/favorites");
    static final Uri HIDDEN = Uri.parse("content://com.norbelor.launcher.iphone.settings/apphidelist");

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built in each test's setUp, so every test reaches a provider of its own through the
        // resolver.
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        // as after Launcher.setHostActivity: the plug-in application talks through the host's resolver
        PluginApplication.setHostComponents(null, null, null, null, app);
    }

    /** Waits until the "launcher-daemon" thread has run everything posted before. */
    static void waitForDaemon() throws InterruptedException {
        // The latch opens only when the posted runnable runs. If that has not happened within ten
        // seconds the assertion fails, rather than a read racing the daemon.
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    Cursor row(Uri table, long id) {
        // Callers close the cursor with try-with-resources; a cursor with no first row means the
        // row is gone.
        return app.getContentResolver().query(table, null, "_id=?", new String[] {String.valueOf(id)}, null);
    }

    @Test
    public void savesMovesAndDeletesItemAndHiddenApp() throws Exception {
        FolderInfo folder = new FolderInfo("Games", 1, 2, 3, 1, 1);
        folder.container = -100L;
        // The first save of a new item is checked with no wait: the row and its id exist when
        // saveItem returns.
        FavoritesDb.saveItem(folder);
        assertNotEquals(-1L, folder.id);
        try (Cursor c = row(FAVORITES, folder.id)) {
            assertTrue(c.moveToFirst());
            assertEquals("Games", c.getString(c.getColumnIndexOrThrow("title")));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("itemType")));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("cellX")));
        }

        folder.screen = 4;
        folder.cellX = 0;
        // Saving again with the id already set changes the existing row. This write is read only
        // after the daemon has run.
        FavoritesDb.saveItem(folder);
        waitForDaemon();
        try (Cursor c = row(FAVORITES, folder.id)) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(c.getColumnIndexOrThrow("screen")));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("cellX")));
        }

        FavoritesDb.deleteItem(folder);
        waitForDaemon();
        try (Cursor c = row(FAVORITES, folder.id)) {
            assertFalse(c.moveToFirst());
        }

        AppInfo hidden = new AppInfo();
        hidden.intent = new Intent().setComponent(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        FavoritesDb.insertAppInfo(app, hidden, false, true);
        // extraData carries the new apphidelist row id. With the third argument false it is
        // already set when insertAppInfo returns, so no wait comes first.
        long hideId = Long.parseLong(String.valueOf(hidden.extraData));
        try (Cursor c = row(HIDDEN, hideId)) {
            assertTrue(c.moveToFirst());
            // The intent column holds the component in its short flattened form: the package, a
            // slash, then the class relative to that package.
            assertEquals("com.example.mail/.Inbox", c.getString(c.getColumnIndexOrThrow("intent")));
        }

        // The delete is read only after waitForDaemon, so the check does not depend on whether
        // removal is immediate.
        FavoritesDb.removeHiddenApp(app, hideId, false, false);
        waitForDaemon();
        try (Cursor c = row(HIDDEN, hideId)) {
            assertFalse(c.moveToFirst());
        }
    }

    @Test
    public void asyncHiddenInsertFillsRowIdOnDaemonThread() throws Exception {
        AppInfo hidden = new AppInfo();
        hidden.intent = new Intent().setComponent(new ComponentName("com.example.clock", "com.example.clock.Main"));
        // With the third argument true the insert goes through the daemon. extraData is parsed
        // only after waiting, once the row id has been filled in.
        FavoritesDb.insertAppInfo(app, hidden, true, false);
        waitForDaemon();
        try (Cursor c = row(HIDDEN, Long.parseLong(String.valueOf(hidden.extraData)))) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.clock/.Main", c.getString(c.getColumnIndexOrThrow("intent")));
        }
    }

    @Test
    public void widgetViewStoresTypeAndIntentAndUpdateMovesHostCellAtOnce() throws Exception {
        WidgetViewInfo widget = new WidgetViewInfo(8, 8);
        widget.intent = new Intent("com.example.OPEN_ALL_APPS");
        CellTag cell = new CellTag(-1, 5, -100L, 0, 0, 0, 1, 1);
        widget.pluginCell = cell;
        // The widget row is read back at once: insertItem has written it and set widget.id by the
        // time it returns.
        FavoritesDb.insertItem(widget);
        try (Cursor c = row(FAVORITES, widget.id)) {
            assertTrue(c.moveToFirst());
            assertEquals(8, c.getInt(c.getColumnIndexOrThrow("appWidgetId")));
            // The intent is stored as its toUri(0) string, so the same call on the item reproduces
            // the column.
            assertEquals(widget.intent.toUri(0), c.getString(c.getColumnIndexOrThrow("intent")));
        }

        widget.screen = 2;
        widget.cellY = 3;
        // updateItem copies screen and cellY into pluginCell before it returns. The favorites row
        // itself changes only after the daemon runs.
        FavoritesDb.updateItem(widget);
        // the host's cell follows before the row is written
        assertEquals(2, cell.screen);
        assertEquals(3, cell.cellY);
        waitForDaemon();
        try (Cursor c = row(FAVORITES, widget.id)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow("cellY")));
        }
    }
}
