/*
 * Runnable that makes the Workspace leave edit mode through exitEditMode.
 */
package com.norbelor.scene3d.ui;

class UpdatePagesTask implements Runnable {
    final Workspace owner;
    
    UpdatePagesTask(Workspace host) {
        owner = host;
    }
    
    @Override
    public void run() {
    	owner.exitEditMode();
	}
}
