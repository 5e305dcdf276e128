/*
 * Builds the GL weather view for the widget. The context overload returns a new
 * GLIntegrateCurrentWeatherView6 whatever the type constants below say.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;

import com.c.a.f.shape.FboViewGroup;

public class GLIntegrateCurrentWeatherViewFactory {
    
    public static final int WEATHER_VIEW_MAX_001 = 1;
    public static final int WEATHER_VIEW_PC_002 = 2;
    public static final int WEATHER_VIEW_MAX_004 = 4;
    public static final int WEATHER_VIEW_MAX_005 = 5;
    public static final int WEATHER_VIEW_VIMMS_006 = 6;
    
    public static BaseGLWeatherView create(Context context) {
        return new GLIntegrateCurrentWeatherView6(context);
    }
    
    /**
     * Returns null for every input, so any caller must check the result.
     */
    public static BaseGLWeatherView create(FboViewGroup parent, Context context) {
        return null;
    }
    
}
