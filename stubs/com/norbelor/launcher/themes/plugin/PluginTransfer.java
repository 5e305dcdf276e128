// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.PluginTransfer
// (host program, not available here): the static calls a plug-in makes into the host. Each answers
// from the stand-in host's own state: the host activity com.norbelor.launcher.Launcher and the
// host-wide lists below (widgets it offers, themes, wallpapers, hidden apps).
package com.norbelor.launcher.themes.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.norbelor.launcher.Launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PluginTransfer {

    /** The widgets the host offers (type 5 is the plug-in's own clock/weather widget). */
    public static final List<TransferWidget> widgets = new ArrayList<TransferWidget>();
    public static final List<TransferTheme> builtinThemes = new ArrayList<TransferTheme>();
    public static final List<TransferTheme> downloadedThemes = new ArrayList<TransferTheme>();
    public static final List<TransferLocalWallpaper> localWallpapers = new ArrayList<TransferLocalWallpaper>();
    /** Apps the user hid, as the host keeps them. */
    public static final List<TransferHomeDesktopItemInfo> hiddenItems = new ArrayList<TransferHomeDesktopItemInfo>();
    /** Package of the theme in use. */
    public static String currentTheme;
    /** The host's wallpaper: the image last applied, none at first. */
    public static Bitmap wallpaper;
    static int globalBottomPadding;

    static {
        widgets.add(new TransferWidget(5, "Clock & Weather", 4, 2, preview(0xFF3F6FB5)));
        widgets.add(new TransferWidget(8, "All apps", 1, 1, preview(0xFF4CAF50)));
        widgets.add(new TransferWidget(3, "Themes", 1, 1, preview(0xFFE91E63)));
        widgets.add(new TransferWidget(4, "Quick access", 1, 1, preview(0xFFFF9800)));
        widgets.add(new TransferWidget(10, "Guess you like", 1, 1, preview(0xFF9C27B0)));
        widgets.add(new TransferWidget(12, "Booster", 1, 1, preview(0xFF00BCD4)));
        widgets.add(new TransferWidget(27, "Settings", 1, 1, preview(0xFF607D8B)));
        widgets.add(new TransferWidget(15, "Picks", 1, 1, preview(0xFFCDDC39)));
    }

    /** A widget preview of one colour, sized like the host's preview images. */
    static Drawable preview(int color) {
        android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
        d.setColor(color);
        d.setSize(96, 96);
        return d;
    }

    public PluginTransfer() {
    }

    static TransferWidget findWidget(int type) {
        for (TransferWidget widget : widgets) {
            if (widget.type == type) {
                return widget;
            }
        }
        return null;
    }

    private static Launcher host(Object activity) {
        return activity instanceof Launcher ? (Launcher) activity : null;
    }

    /** {rows, cols} of the host's home grid. */
    public static int[] getHomeLayout(Activity activity) {
        Launcher host = host(activity);
        return host != null ? host.getHomeGrid() : new int[] {5, 4};
    }

    public static boolean isIconWidgetView(View view) {
        return view instanceof IconWidgetView;
    }

    public static boolean isWidgetViewScrollable(View view) {
        return view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1)
                || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1));
    }

    public static String getIconWIdgetViewLable(View view) {
        return view instanceof IconWidgetView ? ((IconWidgetView) view).getText().toString() : null;
    }

    public static Bitmap getIconWidgetViewBmp(View view) {
        return view instanceof IconWidgetView ? ((IconWidgetView) view).iconBitmap : null;
    }

    public static void invokeWidgetOnResume(View view) {
        if (view instanceof IconWidgetView) {
            ((IconWidgetView) view).resumed = true;
        }
    }

    public static void invokeWidgetOnPause(View view) {
        if (view instanceof IconWidgetView) {
            ((IconWidgetView) view).resumed = false;
        }
    }

    public static void invokeWidgetScreenOn(View view, boolean on) {
        if (view instanceof IconWidgetView) {
            ((IconWidgetView) view).screenOn = on;
        }
    }

    /** The system's title for an app category (ApplicationInfo.CATEGORY_*), "" for none. */
    public static String getAppCategoryName(Activity activity, int category) {
        CharSequence title = ApplicationInfo.getCategoryTitle(activity, category);
        return title != null ? title.toString() : "";
    }

    /** The plug-in sorted these apps (host cells) into folders (titles): the host notes each. */
    public static void playPackageResult(Context context, Map results) {
        for (Object entry : results.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getKey() instanceof CellTag) {
                ((CellTag) e.getKey()).folderTitle = String.valueOf(e.getValue());
            }
        }
    }

    public static void addHiddenItemInfoToHola(Launcher launcher, long hideDbId, Intent intent) {
        String title = "";
        Bitmap icon = null;
        boolean system = false;
        if (intent != null && intent.getComponent() != null) {
            PackageManager pm = launcher.getPackageManager();
            try {
                ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
                title = String.valueOf(info.loadLabel(pm));
                icon = toBitmap(info.loadIcon(pm));
                system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                title = intent.getComponent().getShortClassName();
            }
        }
        CellTag cell = launcher.cellOf(intent);
        hiddenItems.add(new TransferHomeDesktopItemInfo(cell, intent, title, icon, hideDbId, system));
    }

    public static void removeHiddenItemInfoToHola(Launcher launcher, long hideDbId, Intent intent) {
        for (int i = hiddenItems.size() - 1; i >= 0; i--) {
            if (hiddenItems.get(i).hideDbId == hideDbId) {
                hiddenItems.remove(i);
            }
        }
    }

    public static ArrayList getHiddenItemInfos() {
        return new ArrayList(hiddenItems);
    }

    public static void updateCellPosition(Object pluginCell, long container, int screen, int cellX, int cellY) {
        if (pluginCell instanceof CellTag) {
            CellTag cell = (CellTag) pluginCell;
            cell.container = container;
            cell.screen = screen;
            cell.cellX = cellX;
            cell.cellY = cellY;
        }
    }

    /**
     * The host turns a picked app (an intent with a component) or a created shortcut
     * (EXTRA_SHORTCUT_INTENT/NAME/ICON) into a home item map with the keys the plug-in reads. An
     * app comes back as itemType 0, a shortcut as 1; allowConvert makes a shortcut that only
     * launches an app's main activity an app, isCreateShortcut keeps it a shortcut anyway.
     */
    public static Map createShortcut(Context context, Intent data, int screen, int cellX, int cellY,
            boolean allowBlankLabel, boolean allowConvert, boolean isCreateShortcut) {
        Intent target = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        int itemType = 1;
        if (target == null) {
            target = new Intent(data);
            target.replaceExtras((Bundle) null);
            itemType = 0;
        } else if (allowConvert && !isCreateShortcut && Intent.ACTION_MAIN.equals(target.getAction())
                && target.hasCategory(Intent.CATEGORY_LAUNCHER) && target.getComponent() != null) {
            itemType = 0;
        }
        boolean system = false;
        ComponentName component = target.getComponent();
        if (component != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ActivityInfo info = pm.getActivityInfo(component, 0);
                if (TextUtils.isEmpty(title) && (itemType == 0 || !allowBlankLabel)) {
                    title = String.valueOf(info.loadLabel(pm));
                }
                if (icon == null) {
                    icon = toBitmap(info.loadIcon(pm));
                }
                system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: the item keeps what the intent carried
            }
        }
        if (title == null) {
            title = "";
        }
        Map map = new HashMap();
        map.put("id", Long.valueOf(-1));
        map.put("itemType", Integer.valueOf(itemType));
        map.put("container", Long.valueOf(-100));
        map.put("screen", Integer.valueOf(screen));
        map.put("cellX", Integer.valueOf(cellX));
        map.put("cellY", Integer.valueOf(cellY));
        map.put("spanX", Integer.valueOf(1));
        map.put("spanY", Integer.valueOf(1));
        map.put("category", Integer.valueOf(ApplicationInfo.CATEGORY_UNDEFINED));
        map.put("tag", new CellTag(-1, itemType, -100, screen, cellX, cellY, 1, 1));
        map.put("title", title);
        map.put("icon", icon);
        map.put("intent", target);
        map.put("system", Boolean.valueOf(system));
        return map;
    }

    static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Copies the icon sizes the host uses (iconSize, iconTextSize, iconDrawablePadding, iconTopPadding). */
    public static void getIconSizeInfo(Context context, Bundle out) {
        Launcher host = host(context);
        if (host != null) {
            out.putAll(host.getIconSizeInfo());
        }
    }

    /** Whether the host runs as the overseas edition (anywhere but mainland China). */
    public static boolean EnvConstants_IS_ABROAD() {
        return !Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static int getGlobalBottomPadding() {
        return globalBottomPadding;
    }

    public static void setGlobalBottomPadding(int padding) {
        globalBottomPadding = padding;
    }

    /** A click on a host widget view: the view does what it was set up to do. */
    public static void handleClickMainVew(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    /** The host starts the item's intent, with the icon's bounds as source bounds. */
    public static void handleItemClick(Activity activity, Intent intent, Object cellTag, Rect bounds, Object originView) {
        if (intent == null) {
            return;
        }
        Intent launch = new Intent(intent);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bounds != null) {
            launch.setSourceBounds(bounds);
        }
        ActionUtils_startActivitySafely(activity, launch);
    }

    /** "UP", "DOWN" or "DOUBLE_CLICK": the host notes the gesture it was sent. */
    public static void handleGesture(Activity activity, String gesture) {
        Launcher host = host(activity);
        if (host != null) {
            host.onPluginGesture(gesture);
        }
    }

    private static void startHostScreen(Activity activity, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        ActionUtils_startActivitySafely(activity, intent);
    }

    public static void START_HIDEAPPS_SETTING_ACTIVITY(Launcher launcher) {
        startHostScreen(launcher, "com.norbelor.launcher.action.HIDE_APPS_SETTINGS");
    }

    public static void OPEN_HIDEAPP_VIEW(Launcher launcher) {
        IPluginService service = launcher.getPluginService();
        if (service != null) {
            service.openHideAppView();
        }
    }

    /** Captures the scene through the plug-in and offers the picture to share. */
    public static void SharePictureActivity_shareScreenSnapshot(final Launcher launcher) {
        IPluginService service = launcher.getPluginService();
        if (service == null) {
            return;
        }
        service.captureScreen(true, new IPluginService.OnCaptureCallback() {
            @Override
            public void onCaptureScreen(Bitmap bitmap) {
                launcher.shareSnapshot(bitmap);
            }
        });
    }

    /** Sends the plug-in the notification counts the host holds. */
    public static void requestNotificationChanges(Launcher launcher) {
        IPluginService service = launcher.getPluginService();
        if (service == null) {
            return;
        }
        for (Map.Entry<Object, Object> e : launcher.getNotifications().entrySet()) {
            service.onNotificationChanged(e.getKey(), e.getValue());
        }
    }

    public static void QuickAccess_show(Launcher launcher, boolean fromLeft, boolean animate) {
        Intent intent = new Intent("com.norbelor.launcher.action.QUICK_ACCESS");
        intent.setPackage(launcher.getPackageName());
        intent.putExtra("from_left", fromLeft);
        intent.putExtra("animate", animate);
        ActionUtils_startActivitySafely(launcher, intent);
    }

    /** Whether the system wallpaper is the default one of the theme package given. */
    public static boolean isDafWallpaperOfTheme(Launcher launcher, String packageName) {
        return packageName != null && packageName.equals(launcher.getWallpaperTheme());
    }

    public static void FeedbackActivity_show(Activity activity) {
        startHostScreen(activity, "com.norbelor.launcher.action.FEEDBACK");
    }

    public static boolean ActionUtils_startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean ActionUtils_startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static Collection BuiltinTheme_getAll(Context context) {
        return new ArrayList(builtinThemes);
    }

    public static Collection DownloadedTheme_getAll(Context context) {
        return new ArrayList(downloadedThemes);
    }

    public static List LocalWallpaper_getAll(Context context) {
        return new ArrayList(localWallpapers);
    }

    public static List Widget_loadAll(Activity activity) {
        return new ArrayList(widgets);
    }

    /** The host's "loop home screen" setting (on unless turned off). */
    public static boolean isCanLoopHomeScreen(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_loop_home_screen", true);
    }

    public static Dialog DialogUtils_showDialog(Context context, String title, String message, String ok,
            OnClickListener okListener, String cancel, OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (ok != null) {
            builder.setPositiveButton(ok, okListener);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        return builder.show();
    }

    /** Whether a notification (tagged by package, component or intent) belongs to the app the intent starts. */
    public static boolean NotificationHandler_isIntentMatchNotification(Intent intent, Object tag) {
        if (intent == null || tag == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        if (tag instanceof ComponentName) {
            return tag.equals(component);
        }
        if (tag instanceof Intent) {
            Intent other = (Intent) tag;
            return other.getComponent() != null ? other.getComponent().equals(component)
                    : pkg != null && pkg.equals(other.getPackage());
        }
        return tag instanceof String && tag.equals(pkg);
    }

    /** The scene is ready: the host notes it. */
    public static void startLauncher(Activity activity) {
        Launcher host = host(activity);
        if (host != null) {
            host.onPluginReady();
        }
    }

    public static void showRatingForWidget(Activity activity) {
        Launcher host = host(activity);
        if (host != null) {
            host.onRatingRequested();
        }
    }
}
