/*
 * Describes a plugin-drawn widget view item (type 5). It holds the widget type, an identity value,
 * an optional intent and the live View once one is attached. On save it writes the widget type
 * into the appWidgetId column and the whole intent as a URI string.
 */
package com.norbelor.scene3d;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;

/**
 * This class represents a widgetView.
 */
public class WidgetViewInfo extends ItemInfo {
    /**
     * A View.
     */
    public View view;
    /**
     * 小部件类型
     */
    public int widgetType;

    /**
     * 某项的唯一标识
     */
    public Serializable identity;

    boolean loaded = false;

    /**
     * @param type
     * @param ident
     */
    public WidgetViewInfo(int type, Serializable ident) {
        this.widgetType = type;
        this.identity = ident;
        this.itemType = 5;
    }

    public Intent intent;

	@Override
	public void saveToValues(ContentValues values) {
		super.saveToValues(values);
		values.put("appWidgetId", widgetType);
		// toUri(0) keeps the whole intent, unlike AppInfo, which stores only the component name.
		values.put("intent", intent != null ? intent.toUri(0) : null);
	}

    @Override
	public String toString() {
        return super.toString() + "[widgetViewType="+widgetType+",intent=" + intent
                +",identity="+identity+"]";
    }
}
