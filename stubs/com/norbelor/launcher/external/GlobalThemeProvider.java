// Stand-in for the host launcher's provider content://com.norbelor.launcher.external/globaltheme:
// query answers one row, "1" when the launcher supports global themes and "0" otherwise; update
// with "code" makes that package the launcher's global theme and reports one row changed.
package com.norbelor.launcher.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class GlobalThemeProvider extends ContentProvider {
    public static final String AUTHORITY = "com.norbelor.launcher.external";
    private boolean globalThemeSupported;
    private String globalTheme;

    public void setGlobalThemeSupported(boolean supported) {
        globalThemeSupported = supported;
    }

    public String getGlobalTheme() {
        return globalTheme;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"globaltheme".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"globaltheme"});
        cursor.addRow(new Object[] {globalThemeSupported ? "1" : "0"});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"globaltheme".equals(uri.getLastPathSegment()) || values == null || values.getAsString("code") == null) {
            return 0;
        }
        globalTheme = values.getAsString("code");
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
