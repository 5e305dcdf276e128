/*
 * Builds the 3D home from a list of item lines and prints where each item lands. Each line becomes
 * a favorites row and, when its intent names a component, an activity on the Robolectric package
 * manager. The host Launcher is then started for this app's own package, so it loads the plug-in
 * and binds those rows. The workspace pages and dock are read back through AppState, printed, and
 * saved through Screen.show.
 */
package com.norbelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gl.engine.view.GLBaseView;
import com.lannonia.Camera;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Start command: the host example. The stand-in host activity attaches the 3D home plug-in of this
 * package and binds the home items of its settings provider, filled from -Ditems=FILE (default: the
 * example home-items.txt). Prints the pages with each item's page, cell and pixel position, and the
 * dock items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    static final Uri FAVORITES = Uri.parse("content://" + SettingsProvider.AUTHORITY + "/favorites");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered under its authority before addItem inserts rows and
        // before the host queries them.
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        String file = System.getProperty("items", "");
        // An empty value, or one still starting with ${, falls back to the bundled home-items.txt;
        // any other value is opened as a file path.
        try (InputStream in = file.isEmpty() || file.startsWith("${")
                ? HomeStart.class.getResourceAsStream("/home-items.txt") : new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // The limit of 9 keeps everything after the eighth comma in the last field, so the
                // intent URI may itself contain commas; a line with fewer than 9 fields fails in
                // addItem with an index error.
                addItem(app, line.split(",", 9));
            }
        }

        // With the extra equal to this app's package, the host uses itself as the plug-in context
        // and loads the plug-in from this app's own class loader.
        Intent start = new Intent(app, Launcher.class).putExtra(Launcher.EXTRA_KEY_ID, app.getPackageName());
        Launcher host = Robolectric.buildActivity(Launcher.class, start).setup().get();
        // setup has already run onCreate, onStart and onResume; idling then runs main-thread work
        // posted during two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        System.out.println("== home: " + workspace.getPageCount() + " pages, current page "
                + workspace.getCurrentIndex() + ", screen " + Camera.screenWidth + "x" + Camera.screenHeight);
        for (int i = 0; i < workspace.getPageCount(); i++) {
            CellLayout page = workspace.getPageAt(i);
            System.out.println("page " + i + ": " + page.getChildCount() + " items");
            for (int j = 0; j < page.getChildCount(); j++) {
                print("  ", page.getChildBufferViewAt(j));
            }
        }
        FolderLayout dock = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        System.out.println("dock: " + dock.getChildCount() + " items");
        for (int j = 0; j < dock.getChildCount(); j++) {
            print("  ", dock.getChildBufferViewAt(j));
        }
        Screen.show(host, "home");
    }

    /**
     * Children whose tag is not a GlAppInfo count in the page total but print nothing. Page and
     * cell come from the stored item, while the pixel position comes from the view's left and top
     * converted through Camera.
     */
    private static void print(String indent, GLBaseView view) {
        if (!(view.getTag() instanceof GlAppInfo)) return;
        ItemInfo item = ((GlAppInfo) view.getTag()).getItemInfo();
        System.out.println(indent + "#" + item.id + " \"" + item.title + "\" type " + item.itemType
                + " page " + item.screen + " cell (" + item.cellX + "," + item.cellY + ") span "
                + item.spanX + "x" + item.spanY + " pixel (" + Math.round(Camera.toPixelX(view.getLeft()))
                + "," + Math.round(Camera.toPixelY(view.getTop())) + ") size "
                + Math.round(view.getWidth()) + "x" + Math.round(view.getHeight()));
    }

    /** Puts one item line into the host's favorites table and its app on the device. */
    private static void addItem(Application app, String[] f) throws Exception {
        // The seventh field is the span as WxH, so 2x1 gives spanX 2 and spanY 1; a value without
        // x fails at span[1].
        String[] span = f[6].trim().split("x");
        ContentValues v = new ContentValues();
        v.put("_id", Long.parseLong(f[0].trim()));
        v.put("itemType", Integer.parseInt(f[1].trim()));
        v.put("container", Long.parseLong(f[2].trim()));
        v.put("screen", Integer.parseInt(f[3].trim()));
        v.put("cellX", Integer.parseInt(f[4].trim()));
        v.put("cellY", Integer.parseInt(f[5].trim()));
        v.put("spanX", Integer.parseInt(span[0]));
        v.put("spanY", Integer.parseInt(span[1]));
        v.put("title", f[7].trim());
        v.put("intent", f[8].trim());
        if (v.getAsInteger("itemType") == 5) v.put("appWidgetId", 5); // the GL clock/weather widget
        app.getContentResolver().insert(FAVORITES, v);
        // The row is already inserted when this parse runs, so a malformed URI throws after the
        // insert; an intent without a component is stored but registers no activity.
        ComponentName component = Intent.parseUri(f[8].trim(), 0).getComponent();
        if (component != null) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        }
    }
}
