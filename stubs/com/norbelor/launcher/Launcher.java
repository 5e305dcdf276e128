// Stand-in for the host launcher app's activity com.norbelor.launcher.Launcher (host program, not
// available here). It does the host's part of running a 3D scene plug-in and no more: loads
// com.norbelor.scene3d.Launcher by reflection (as the host does) when started for a theme package
// (extra EXTRA_KEY_ID), attaches it with setHostActivity, forwards its lifecycle, keys and activity
// results, loads its hidden apps and binds the other home items of the host's settings provider
// through the returned callback, tells it of apps installed, removed and changed (package
// broadcasts) through that callback, hands it the host's wallpaper when the wallpaper changes
// (ACTION_WALLPAPER_CHANGED), and keeps the host state the plug-in asks about (grid, icon sizes,
// gestures, notifications...).
package com.norbelor.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norbelor.launcher.themes.plugin.CellTag;
import com.norbelor.launcher.themes.plugin.IPluginService;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferHomeDesktopItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Launcher extends Activity {
    public static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
    public static final String PLUGIN_CLASS = "com.norbelor.scene3d.Launcher";
    public static final int APPWIDGET_HOST_ID = 1023;
    public static final int REQUEST_PICK_APPWIDGET = 1001;
    public static final Uri FAVORITES_URI = Uri.parse("content://com.norbelor.launcher.iphone.settings/favorites");
    public static final Uri HIDE_LIST_URI = Uri.parse("content://com.norbelor.launcher.iphone.settings/apphidelist");

    private final int[] homeGrid = {5, 4};
    private final Bundle iconSizeInfo = new Bundle();
    private final Map<Object, Object> notifications = new LinkedHashMap<Object, Object>();
    private final List<String> gestures = new ArrayList<String>();
    private String wallpaperTheme;
    private boolean pluginReady;
    private int ratingRequests;

    private AppWidgetHost appWidgetHost;
    private IPluginService pluginService;
    private Object plugin;
    private Object pluginCallback;
    private boolean packageReceiverRegistered;

    /** The system's word that the wallpaper changed: the host hands its wallpaper to the plug-in. */
    private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pluginService != null) {
                pluginService.onWallpaperChanged(false, PluginTransfer.wallpaper);
            }
        }
    };

    /** The host's package monitor: installs, removals and changes reach the plug-in's home. */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPackageBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        String themePackage = getIntent().getStringExtra(EXTRA_KEY_ID);
        if (themePackage != null) {
            loadPlugin(themePackage, savedInstanceState);
        }
    }

    /**
     * Loads the host's hidden apps, creates the theme package's scene plug-in, attaches it to this
     * activity, creates it and binds the home items of the settings provider. Returns the plug-in.
     */
    public Object loadPlugin(String themePackage, Bundle savedInstanceState) {
        try {
            Context pluginContext = themePackage.equals(getPackageName()) ? this
                    : createPackageContext(themePackage, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(themePackage, 0);
            ClassLoader classLoader = pluginContext.getClassLoader();
            loadHiddenApps();
            plugin = classLoader.loadClass(PLUGIN_CLASS).getConstructor().newInstance();
            pluginCallback = call(plugin, "setHostActivity",
                    new Class[] {Activity.class, android.content.res.AssetManager.class, android.content.res.Resources.class,
                            ClassLoader.class, PackageInfo.class},
                    this, pluginContext.getAssets(), pluginContext.getResources(), classLoader, packageInfo);
            call(plugin, "onCreate", new Class[] {Bundle.class}, savedInstanceState);
            bindHome();
            IntentFilter packages = new IntentFilter();
            packages.addAction(Intent.ACTION_PACKAGE_ADDED);
            packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packages.addDataScheme("package");
            registerReceiver(packageReceiver, packages);
            registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            packageReceiverRegistered = true;
            return plugin;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("theme package not installed: " + themePackage, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the scene plug-in of " + themePackage, e);
        }
    }

    private static Object call(Object target, String name, Class[] types, Object... args) {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no method " + name + " in " + target.getClass());
    }

    /**
     * The host's hidden apps, read at start: each apphidelist row (its intent the short component
     * name the plug-in writes) goes to the host's list with the cell of the app's favorites row.
     */
    private void loadHiddenApps() {
        PluginTransfer.hiddenItems.clear();
        Cursor c = getContentResolver().query(HIDE_LIST_URI, null, null, null, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ComponentName component = ComponentName.unflattenFromString(c.getString(c.getColumnIndexOrThrow("intent")));
                    PluginTransfer.addHiddenItemInfoToHola(this, c.getLong(c.getColumnIndexOrThrow("_id")),
                            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component));
                }
            } finally {
                c.close();
            }
        }
    }

    /** The cell of the app's favorites row; a desktop cell with no row (id -1) when it has none. */
    public CellTag cellOf(Intent intent) {
        for (Map item : readItems("itemType=?", new String[] {"0"})) {
            Intent rowIntent = (Intent) item.get("intent");
            if (intent != null && intent.getComponent() != null && rowIntent != null
                    && intent.getComponent().equals(rowIntent.getComponent())) {
                return (CellTag) item.get("tag");
            }
        }
        return new CellTag(-1, 0, -100, 0, 0, 0, 1, 1);
    }

    /**
     * Reads the favorites table and binds it through the plug-in callback: desktop items
     * (container -100, folders with their contents), folders, dock items (container -101). The
     * rows of hidden apps stay in the table but are not bound.
     */
    public void bindHome() {
        if (pluginCallback == null) {
            return;
        }
        ArrayList<Map> all = readItems(null, null);
        for (TransferHomeDesktopItemInfo hidden : PluginTransfer.hiddenItems) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (hidden.getId() == (Long) all.get(i).get("id")) {
                    all.remove(i);
                }
            }
        }
        Map<Long, Map> folders = new HashMap<Long, Map>();
        for (Map item : all) {
            if (((Integer) item.get("itemType")) == 2) {
                item.put("contents", new ArrayList());
                folders.put((Long) item.get("id"), item);
            }
        }
        ArrayList desktop = new ArrayList();
        ArrayList dock = new ArrayList();
        ArrayList folderList = new ArrayList(folders.values());
        for (Map item : all) {
            long container = (Long) item.get("container");
            if (container == -100L) {
                desktop.add(item);
            } else if (container == -101L) {
                dock.add(item);
            } else if (folders.containsKey(container)) {
                ((ArrayList) folders.get(container).get("contents")).add(item);
            }
        }
        callback("startBindingInHome", new Class[0]);
        callback("bindItems", new Class[] {ArrayList.class}, desktop);
        callback("bindHomeFolders", new Class[] {ArrayList.class}, folderList);
        callback("bindDockbarItems", new Class[] {ArrayList.class}, dock);
        callback("finishBindingInHome", new Class[0]);
    }

    /**
     * Rows of the favorites table (all for a null selection) as the item maps the plug-in binds, by
     * cellX: a folder's contents come in the order the plug-in saved (it shows them in list order).
     */
    private ArrayList<Map> readItems(String selection, String[] selectionArgs) {
        ArrayList<Map> items = new ArrayList<Map>();
        ContentResolver resolver = getContentResolver();
        Cursor c = resolver.query(FAVORITES_URI, null, selection, selectionArgs, "cellX, _id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    items.add(toItemMap(c));
                }
            } finally {
                c.close();
            }
        }
        return items;
    }

    /** App rows (desktop, dock, folders) whose activity belongs to the package. */
    private ArrayList<Map> appsOfPackage(String packageName) {
        ArrayList<Map> apps = new ArrayList<Map>();
        for (Map item : readItems(null, null)) {
            Intent intent = (Intent) item.get("intent");
            int itemType = (Integer) item.get("itemType");
            if ((itemType == 0 || itemType == 1) && intent != null && intent.getComponent() != null
                    && packageName.equals(intent.getComponent().getPackageName())) {
                apps.add(item);
            }
        }
        return apps;
    }

    /**
     * What the host's model does on a package broadcast: a package removed (not being replaced)
     * loses its rows and they go to bindAppsRemoved; a package installed gets a desktop row for
     * each launcher activity, marked through bindNewInstalledApps and bound through bindAppsAdded
     * (the plug-in finds the free cell and writes it back); a package changed or replaced has its
     * rows' titles reread and goes to bindAppsUpdated with its current icons.
     */
    void onPackageBroadcast(Intent intent) {
        if (pluginCallback == null || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (replacing) {
                return;
            }
            ArrayList<Map> removed = appsOfPackage(packageName);
            for (Map item : removed) {
                getContentResolver().delete(ContentUris.withAppendedId(FAVORITES_URI, (Long) item.get("id")), null, null);
            }
            if (!removed.isEmpty()) {
                callback("bindAppsRemoved", new Class[] {ArrayList.class, boolean.class}, removed, true);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            PackageManager pm = getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            ArrayList<Map> added = new ArrayList<Map>();
            for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
                ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                ContentValues v = new ContentValues();
                v.put("itemType", 0);
                v.put("container", -100L);
                v.put("screen", 0);
                v.put("cellX", 0);
                v.put("cellY", 0);
                v.put("spanX", 1);
                v.put("spanY", 1);
                v.put("title", String.valueOf(info.loadLabel(pm)));
                v.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(component).toUri(0));
                long id = ContentUris.parseId(getContentResolver().insert(FAVORITES_URI, v));
                added.addAll(readItems("_id=?", new String[] {String.valueOf(id)}));
            }
            if (!added.isEmpty()) {
                // marked first, so the home shows them as newly installed when it places them
                callback("bindNewInstalledApps", new Class[] {ArrayList.class}, added);
                callback("bindAppsAdded", new Class[] {ArrayList.class, boolean.class, boolean.class}, added, false, false);
            }
        } else {
            PackageManager pm = getPackageManager();
            ArrayList<Map> updated = new ArrayList<Map>();
            for (Map item : appsOfPackage(packageName)) {
                long id = (Long) item.get("id");
                try {
                    ActivityInfo info = pm.getActivityInfo(((Intent) item.get("intent")).getComponent(), 0);
                    ContentValues v = new ContentValues();
                    v.put("title", String.valueOf(info.loadLabel(pm)));
                    getContentResolver().update(ContentUris.withAppendedId(FAVORITES_URI, id), v, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    // an activity gone from the package keeps its row as it is
                }
                updated.addAll(readItems("_id=?", new String[] {String.valueOf(id)}));
            }
            if (!updated.isEmpty()) {
                // the second argument is the host's icon cache, which the plug-in does not read
                callback("bindAppsUpdated", new Class[] {ArrayList.class, Map.class}, updated, new HashMap());
            }
        }
    }

    private Object callback(String name, Class[] types, Object... args) {
        return call(pluginCallback, name, types, args);
    }

    private Map toItemMap(Cursor c) {
        Map item = new HashMap();
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
        long container = c.getLong(c.getColumnIndexOrThrow("container"));
        int screen = c.getInt(c.getColumnIndexOrThrow("screen"));
        int cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
        int cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
        int spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
        int spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
        int appWidgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
        String title = c.getString(c.getColumnIndexOrThrow("title"));
        String uri = c.getString(c.getColumnIndexOrThrow("intent"));
        CellTag tag = new CellTag(id, itemType, container, screen, cellX, cellY, spanX, spanY);
        item.put("id", id);
        item.put("itemType", itemType);
        item.put("container", container);
        item.put("screen", screen);
        item.put("cellX", cellX);
        item.put("cellY", cellY);
        item.put("spanX", spanX);
        item.put("spanY", spanY);
        item.put("category", 0);
        item.put("tag", tag);
        item.put("title", title != null ? title : "");
        Intent intent = null;
        if (uri != null) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                intent = null;
            }
        }
        item.put("intent", intent);
        boolean system = false;
        Bitmap icon = null;
        if (intent != null && intent.getComponent() != null) {
            PackageManager pm = getPackageManager();
            try {
                ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
                system = (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
                icon = drawableToBitmap(info.loadIcon(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // an app that is gone keeps no icon
            }
        }
        item.put("icon", icon);
        item.put("system", system);
        if (itemType == 4) {
            item.put("appWidgetId", appWidgetId);
        } else if (itemType == 5) {
            tag.widgetType = appWidgetId;
            item.put("widgetType", appWidgetId);
            item.put("identity", Integer.valueOf(appWidgetId));
        }
        return item;
    }

    private static Bitmap drawableToBitmap(android.graphics.drawable.Drawable d) {
        if (d instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new android.graphics.Canvas(b));
        return b;
    }

    // ---- plug-in registration and requests ----

    public void registerPluginService(IPluginService service) {
        pluginService = service;
    }

    public void unRegisterPluginService() {
        pluginService = null;
    }

    public IPluginService getPluginService() {
        return pluginService;
    }

    public Object getPluginCallback() {
        return pluginCallback;
    }

    /** Lets the user pick a system widget for a newly allocated id; the result comes back as 1001. */
    public void pickAppWidget() {
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
    }

    // ---- host state the plug-in asks about ----

    /** {rows, cols}. */
    public int[] getHomeGrid() {
        return homeGrid.clone();
    }

    public void setHomeGrid(int rows, int cols) {
        homeGrid[0] = rows;
        homeGrid[1] = cols;
    }

    public Bundle getIconSizeInfo() {
        return iconSizeInfo;
    }

    /** The host's icon settings in pixels; 0 leaves a size to the plug-in's default. */
    public void setIconSizes(int iconSize, int iconTextSize, int iconDrawablePadding, int iconTopPadding) {
        iconSizeInfo.putInt("iconSize", iconSize);
        iconSizeInfo.putInt("iconTextSize", iconTextSize);
        iconSizeInfo.putInt("iconDrawablePadding", iconDrawablePadding);
        iconSizeInfo.putInt("iconTopPadding", iconTopPadding);
    }

    public void onPluginGesture(String gesture) {
        gestures.add(gesture);
    }

    public List<String> getGestures() {
        return gestures;
    }

    public Map<Object, Object> getNotifications() {
        return notifications;
    }

    public String getWallpaperTheme() {
        return wallpaperTheme;
    }

    public void setWallpaperTheme(String themePackage) {
        wallpaperTheme = themePackage;
    }

    public void onPluginReady() {
        pluginReady = true;
    }

    public boolean isPluginReady() {
        return pluginReady;
    }

    public void onRatingRequested() {
        ratingRequests++;
    }

    public int getRatingRequests() {
        return ratingRequests;
    }

    public void shareSnapshot(Bitmap bitmap) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra("snapshot", bitmap);
        startActivity(Intent.createChooser(send, null));
    }

    // ---- forwarding to the plug-in ----

    @Override
    protected void onStart() {
        super.onStart();
        if (plugin != null) call(plugin, "onStart", new Class[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) call(plugin, "onResume", new Class[0]);
    }

    @Override
    protected void onPause() {
        if (plugin != null) call(plugin, "onPause", new Class[0]);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (plugin != null) call(plugin, "onStop", new Class[0]);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (packageReceiverRegistered) {
            unregisterReceiver(packageReceiver);
            unregisterReceiver(wallpaperReceiver);
            packageReceiverRegistered = false;
        }
        if (plugin != null) {
            if (pluginService != null) pluginService.resume();
            call(plugin, "onDestroy", new Class[0]);
            plugin = null;
            pluginCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (plugin != null) call(plugin, "onNewIntent", new Class[] {Intent.class}, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (plugin != null && (Boolean) call(plugin, "onKeyDown", new Class[] {int.class, KeyEvent.class}, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (plugin != null && (Boolean) call(plugin, "onKeyUp", new Class[] {int.class, KeyEvent.class}, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (plugin != null) {
            call(plugin, "onBackPressed", new Class[0]);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginService != null) {
            pluginService.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
