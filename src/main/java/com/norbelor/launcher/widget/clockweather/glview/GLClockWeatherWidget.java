/*
 * Wires a GL weather view to a ClockWeatherController and forwards host lifecycle events to them.
 * The constructor builds the view from the factory with the app context, passes it to a new
 * controller, then sets that controller back on the view, so each holds the other. Pause and
 * resume reach only the controller, while screen on and off go to the controller first and then to
 * the view.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.app.Activity;

import com.lannonia.GlMatrixManager;
import com.welrovan.engine.view.widget.LifecycleListener;
import com.norbelor.launcher.widget.clockweather.ClockWeatherController;

public class GLClockWeatherWidget implements LifecycleListener {
    private BaseGLWeatherView view;
    private ClockWeatherController mClockWeatherController;

    public GLClockWeatherWidget(Activity activity) {
        this.view = GLIntegrateCurrentWeatherViewFactory.create(GlMatrixManager.appContext);
        this.mClockWeatherController = new ClockWeatherController(activity, this.view);
        this.view.setController(this.mClockWeatherController);
    }

    /**
     * Exposes the view built in the constructor, typed only as Object.
     */
    public Object getView() {
        return this.view;
    }

    /**
     * The give-up time is passed to the controller's init unchanged.
     */
    public void initialize(long giveUpAt) {
        this.mClockWeatherController.init(giveUpAt);
    }

    @Override
    public void onPause() {
        this.mClockWeatherController.onPause();
    }

    @Override
    public void onResume() {
        this.mClockWeatherController.onResume();
    }

    public void setWidgetId(int widgetId) {
        this.mClockWeatherController.setWidgetId(widgetId);
    }

    public void notifyAdded(boolean addedFromShortcut) {
        this.mClockWeatherController.onAdded(addedFromShortcut);
    }

    @Override
    public void onScreenOn() {
        this.mClockWeatherController.onScreenOn();
        this.view.onScreenOn();
    }

    @Override
    public void onScreenOff() {
        this.mClockWeatherController.onScreenOff();
        this.view.onScreenOff();
    }
}
