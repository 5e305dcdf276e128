/*
 * Operations that the workspace code calls to move, drag, drop, animate, create, add and remove
 * items. WorkspaceHandler calls removeItem with the two values carried in a MessageArgs.
 */
package com.norbelor.scene3d.ui.text;

import com.norbelor.scene3d.ui.StateChangeListener;

import java.util.ArrayList;

public interface WorkspaceCallback {
	void moveItem(Object obj, int originX, int originY, long duration, boolean putInFolder);

	void dropItem(Object obj, Object container, int targetX, int targetY, float dropScreenX, float dropScreenY);

	void dragItem(Object obj, int originX, int originY, boolean dropInFolder, float screenX, float screenY);

	StateChangeListener createWidget(Object parent, Object child, boolean bulk);

	/**
	 * Raw ArrayList; the element type is not fixed here.
	 */
	void addItems(ArrayList items);

	void removeItem(Object container, Object target);

	void removeItems(ArrayList targets);

	void animateItem(Object obj, int fromX, int fromY, int toX, int toY, long duration, long delay, boolean reverse);
}
