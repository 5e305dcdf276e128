// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.TransferWidget
// (host program, not available here): one widget the host offers, and the host's widget views.
package com.norbelor.launcher.themes.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TransferWidget {
    final int type;
    final String label;
    final int spanX;
    final int spanY;
    final Drawable preview;

    public TransferWidget(int type, String label, int spanX, int spanY, Drawable preview) {
        this.type = type;
        this.label = label;
        this.spanX = spanX;
        this.spanY = spanY;
        this.preview = preview;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public Drawable getPreview() {
        return preview;
    }

    /** Makes the host's cell for a new widget of this kind and returns it as the plug-in's tag. */
    public Object createWidgetInfo(Context context, long container, int screenId, int cellX, int cellY) {
        CellTag tag = new CellTag(-1, 5, container, screenId, cellX, cellY, spanX, spanY);
        tag.widgetType = type;
        return tag;
    }

    /**
     * Builds the host's view for a widget type it offers as an icon widget; null for a type the
     * host has no view for (the clock type 5 is drawn by the plug-in itself).
     */
    public static View getWidgetView(Activity activity, int type, Object cellTag) {
        TransferWidget widget = PluginTransfer.findWidget(type);
        if (widget == null || type == 5 || activity == null) {
            return null;
        }
        int iconSize = (int) (55 * activity.getResources().getDisplayMetrics().density);
        return new IconWidgetView(activity, type, widget.label, widget.preview.getConstantState().newDrawable(),
                iconSize, cellTag);
    }

    public static void onAddWidgetView(View view) {
        if (view instanceof IconWidgetView) {
            ((IconWidgetView) view).added = true;
        }
    }

    public static void onWidgetViewScreenIn(View view) {
        if (view instanceof IconWidgetView) {
            ((IconWidgetView) view).onScreen = true;
        }
    }
}
