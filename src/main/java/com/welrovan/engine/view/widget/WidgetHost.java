/*
 * An AppWidgetHost whose factory always returns a WidgetHostView, so every hosted widget gets that
 * class's drawing-cache setting whatever its provider info.
 */
package com.welrovan.engine.view.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class WidgetHost extends AppWidgetHost {

	public WidgetHost(Context context, int hostId) {
		super(context, hostId);
	}
	
	@Override
	public final AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }

}
