/*
 * View group that forwards input to its folder page. Each intercepted event first goes to
 * onTouchDown and then to the pager controller. Each handled event first goes to onTouchRelease
 * and then to the controller. The controller's result decides whether the event is consumed.
 */
package com.norbelor.scene3d.ui;

import com.c.a.touch.TouchEvent;
import com.c.a.f.shape.FboViewGroup;

class TouchForwardingView extends FboViewGroup {
	final FolderPageView folderView;
	TouchForwardingView(FolderPageView folder, FboViewGroup parent) {
		super(parent);
		folderView = folder;
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		folderView.onTouchDown(event);
		return folderView.pagerController.interceptTouchEvent(event);
	}

	@Override
	public boolean handleTouchEvent(TouchEvent event) {
		folderView.onTouchRelease(event);
		return folderView.pagerController.handleTouchEvent(event);
	}
	
	@Override
	public void drawSelf() {
		// this view only forwards touches; it just keeps its matrix up to date
		if (canTouch) {
			copyModelMatrix();
		}
	}
}
