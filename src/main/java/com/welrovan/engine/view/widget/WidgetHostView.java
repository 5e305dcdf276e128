/*
 * An AppWidgetHostView with its drawing cache turned off at construction.
 */
package com.welrovan.engine.view.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

public class WidgetHostView extends AppWidgetHostView {

    public WidgetHostView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
    }

}
