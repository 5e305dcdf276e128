// Stand-in for the host launcher's settings provider, authority com.norbelor.launcher.iphone.settings
// (host program, not available here): its favorites and apphidelist tables on SQLite, as the scene's
// FavoritesDb uses them. content://<authority>/<table>[/<id>]; the ?notify=true|false query only says
// whether observers are told. insert returns content://<authority>/<table>/<rowId>. A favorites intent
// is an intent URI; an apphidelist intent is the app's short component name, as the plug-in writes it.
package com.norbelor.launcher.iphone.settings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class SettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.norbelor.launcher.iphone.settings";
    static final String DATABASE_NAME = "launcher.db";

    private SQLiteOpenHelper helper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, itemType INTEGER,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                    + " spanY INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, intent TEXT)");
            db.execSQL("CREATE TABLE apphidelist (_id INTEGER PRIMARY KEY, intent TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /** Table and optional row selection of a uri. */
    private static class Target {
        final String table;
        final String where;
        final String[] args;

        Target(Uri uri, String where, String[] args) {
            table = uri.getPathSegments().get(0);
            if (!"favorites".equals(table) && !"apphidelist".equals(table)) {
                throw new IllegalArgumentException("Unknown uri " + uri);
            }
            if (uri.getPathSegments().size() > 1) {
                if (!TextUtils.isEmpty(where)) {
                    throw new UnsupportedOperationException("row uri with a selection: " + uri);
                }
                this.where = "_id=?";
                this.args = new String[] {String.valueOf(ContentUris.parseId(uri))};
            } else {
                this.where = where;
                this.args = args;
            }
        }
    }

    private void notifyChange(Uri uri) {
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri, selection, selectionArgs);
        Cursor c = helper.getReadableDatabase().query(t.table, projection, t.where, t.args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        Target t = new Target(uri, null, null);
        return (uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + t.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri, null, null);
        long rowId = helper.getWritableDatabase().insert(t.table, null, values);
        if (rowId < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + t.table), rowId);
        notifyChange(uri);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().delete(t.table, t.where, t.args);
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(t.table, values, t.where, t.args);
        if (count > 0) notifyChange(uri);
        return count;
    }
}
