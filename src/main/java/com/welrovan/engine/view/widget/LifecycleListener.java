/*
 * Callbacks for resume, pause, screen-off and screen-on events.
 */
package com.welrovan.engine.view.widget;

public interface LifecycleListener {

	void onResume();

	void onPause();
	
	void onScreenOff();
	
	void onScreenOn();
}
