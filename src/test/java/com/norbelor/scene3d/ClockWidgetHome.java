package com.norbelor.scene3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The home with the clock/weather widget placed by the plug-in: the host binds a type-5 row (widget
 * type 5 in its appWidgetId column) on the first page, or the widget is chosen in the edit panel.
 * The plug-in is started by the host stand-in, the GL loop driven on the main thread. For the
 * widget's own tests.
 */
public final class ClockWidgetHome {
    public static final long ITEM_ID = 5;

    public final ActivityController<com.norbelor.launcher.Launcher> host;
    private final View glView;

    /** bound: the host binds the widget's row; else the home starts without it. */
    public ClockWidgetHome(boolean bound) {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        if (bound) {
            insertRow();
        }
        host = LauncherStartTest.startHost();
        glView = LauncherStartTest.drawHome(host);
    }

    private static void insertRow() {
        ContentValues v = new ContentValues();
        v.put("_id", ITEM_ID);
        v.put("itemType", 5);
        v.put("container", -100);
        v.put("screen", 0);
        v.put("cellX", 0);
        v.put("cellY", 0);
        v.put("spanX", 4);
        v.put("spanY", 2);
        v.put("appWidgetId", 5);
        v.put("title", "Clock & Weather");
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherStartTest.FAVORITES, v);
    }

    /** The widget's view as placed on the first page of the home, found by its type-5 row. */
    public Object widget() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LauncherStartTest.FAVORITES,
                new String[] {"_id"}, "itemType=? AND appWidgetId=?", new String[] {"5", "5"}, null);
        try {
            return c.moveToFirst()
                    ? AppState.sceneRenderer.getSceneLayout().getContentView().getPageAt(0).findViewByItemId(c.getLong(0))
                    : null;
        } finally {
            c.close();
        }
    }

    /** The clock/weather widget chosen in the edit panel's widget list. */
    public void addFromEditPanel() {
        for (TransferWidget w : PluginTransfer.widgets) {
            if (w.getType() == 5) {
                AppState.screenHost.addTransferWidget(w);
            }
        }
        frames(10);
    }

    public void frames(int n) {
        LauncherStartTest.frames(n);
    }

    /** A finger down and up at a screen pixel, as the host's GL view gets it. */
    public void tap(float x, float y) {
        LauncherStartTest.tap(glView, x, y, 1);
    }

    /** A long press on a screen pixel, a move in steps to (toX, toY), a pause there and the release. */
    public void drag(float fromX, float fromY, float toX, float toY) {
        HomeDragJobsTest.drag(glView, new RectF(fromX, fromY, fromX, fromY), toX, toY);
    }

    /** The host goes: its pause reaches the home (and the widget) on the main loop before it stops. */
    public void close() {
        host.pause();
        shadowOf(Looper.getMainLooper()).idle();
        host.stop().destroy();
    }
}
