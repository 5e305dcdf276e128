/*
 * Represents a hosted app widget as an item of type 4. It saves its widget id alongside the base
 * item columns.
 */
package com.norbelor.scene3d;

import android.content.ContentValues;

/**
 * Represents a widget.
 */
public class AppWidgetInfo extends ItemInfo {

    /**
     * A unique number identifying this widget.
     */
    public int appWidgetId;
    
    public AppWidgetInfo(int appWidgetId, String targetPackage, int spanX, int spanY) {
        this.appWidgetId = appWidgetId;
        // The target package name is kept in the title field.
        this.title = targetPackage;
        this.itemType = 4;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    /**
     * Spans and title keep their ItemInfo defaults here. LauncherPluginCallback fills the spans
     * afterwards through convertBaseInfo.
     */
    public AppWidgetInfo(int appWidgetId) {
        this.appWidgetId = appWidgetId;
        this.itemType = 4;
    }
    
    @Override
    public void saveToValues(ContentValues values) {
        super.saveToValues(values);
        values.put("appWidgetId", appWidgetId);
    }
}
