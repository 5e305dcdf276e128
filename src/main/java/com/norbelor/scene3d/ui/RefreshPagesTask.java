/*
 * Creates the overlay WidgetScene if it is missing, else refreshes its pages, then syncs page
 * animations and enters edit mode.
 */
package com.norbelor.scene3d.ui;

class RefreshPagesTask implements Runnable {
    final Workspace owner;
    
    RefreshPagesTask(Workspace host) {
        owner = host;
    }
    
    @Override
    public void run() {
        if (owner.overlay == null) {
            owner.overlay = new WidgetScene();
        } else {
            owner.overlay.refreshPages();
        }
    	owner.syncPageAnimations();
    	owner.enterEditMode();
	 }
}
