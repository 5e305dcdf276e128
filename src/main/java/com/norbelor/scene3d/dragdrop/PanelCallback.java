/*
 * Receiver for DropHintPanel drag events; the panel notifies only the most recently added
 * callback.
 */
package com.norbelor.scene3d.dragdrop;

public interface PanelCallback {
	public void onPanelDragEnter(DropHintPanel panel,DragEvent event);
	public void onPanelDragOver(DropHintPanel panel,DragEvent event,boolean inPanelBounds);
	public boolean onPanelDrop(DropHintPanel panel,DragEvent event);
	public void onPanelDragEnd(DropHintPanel panel);
}
