/*
 * Writes launcher items to the settings provider's favorites table and to the hidden-app list.
 * Item inserts run on the caller's thread, so the new row id can be read back at once. Updates and
 * deletes are queued on BackgroundExecutor and run later, in the order they were posted. The
 * hidden-list calls let the caller choose between synchronous and queued work.
 */
package com.norbelor.scene3d;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class FavoritesDb {

    public static final Uri favoritesNotifyUri = Uri
            .parse("content://com.norbelor.launcher.iphone.settings/favorites?notify=true");
    public static final Uri favoritesSilentUri = Uri
            .parse("content://com.norbelor.launcher.iphone.settings/favorites?notify=false");

    /**
     * The row id goes in the path. For example, id 12 with notify false gives
     * .../favorites/12?notify=false.
     */
    public static Uri favoritesUri(Context context, long id, boolean notify) {
        return Uri.parse("content://com.norbelor.launcher.iphone.settings/favorites/" + id + "?notify=" + notify);
    }

    public static void insertItem(com.norbelor.scene3d.ItemInfo item) {
        final ContentValues values = new ContentValues();

        item.saveToValues(values);
        final ContentResolver cr = PluginApplication.getInstance().getContentResolver();

        // Synchronous, so the id the provider assigns, parsed from the last segment of the
        // returned URI, is on the item before this method returns.
        Uri result = cr.insert(favoritesSilentUri, values);
        item.id = ContentUris.parseId(result);
    }

    // 异步更新数据库中的项目
    public static void updateItem(com.norbelor.scene3d.ItemInfo item) {
        final ContentValues values = new ContentValues();

        item.saveToValues(values);
        final Uri uri = favoritesUri(PluginApplication.getInstance(), item.id, false);

        // The row write happens later on the worker thread, but the plugin cell is refreshed right
        // away. The view can therefore show the change before the database holds it.
        BackgroundExecutor.post(new UpdateItemTask(uri, values));

        item.updatePluginCell();
    }

    public static void deleteItem(com.norbelor.scene3d.ItemInfo info) {
        final Uri uri = favoritesUri(PluginApplication.getInstance(), info.id, false);

        BackgroundExecutor.post(new DeleteItemTask(uri));
    }

    /**
     * An id of -1 marks an item that was never stored. insertItem then sets its real id, so a
     * second save takes the update path.
     */
    public static void saveItem(com.norbelor.scene3d.ItemInfo info) {
        if (info.id == -1)
            insertItem(info);
        else
            updateItem(info);
    }

    public static void insertAppInfo(Context context, com.norbelor.scene3d.AppInfo appInfo, final boolean hide, final boolean sync) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        appInfo.putIntent(values);

        if (sync) {
            // The hide argument is used only as the URI's notify flag.
            Uri uri = cr.insert(AppHideListContract.uriFor(hide), values);
            if (uri != null) {
                // The path segments are apphidelist and the id, so for example apphidelist/37
                // stores 37 in extraData.
                appInfo.extraData = Integer.parseInt(uri.getPathSegments().get(1));
            }
        } else {
            BackgroundExecutor.post(new InsertAppInfoTask(cr, hide, values, appInfo));
        }
    }

    public static void removeHiddenApp(Context context, final long id, final boolean hide, boolean sync) {
        final ContentResolver cr = context.getContentResolver();
        // Here too, hide becomes the notify parameter of the row URI.
        final Uri uri = AppHideListContract.uriForId(id, hide);
        if (sync) {
            cr.delete(uri, null, null);
        } else {
            BackgroundExecutor.post(new DeleteHiddenAppTask(cr, uri));
        }
    }



}
