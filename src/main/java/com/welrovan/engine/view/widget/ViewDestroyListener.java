/*
 * Callback fired when a GL view is destroyed, letting its owner release resources.
 */
package com.welrovan.engine.view.widget;

public interface ViewDestroyListener {

	public void onViewDestroy();
}
