/*
 * Calls refresh on the launcher's page host when run, with no state of its own.
 */
package com.norbelor.scene3d;

class RefreshRunnable implements Runnable {
    final Launcher launcher;
    
    RefreshRunnable(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        launcher.pageHost.refresh();
    }
    
}
