/*
 * Clears the launcher's page host when run; it holds no other state.
 */
package com.norbelor.scene3d;

class ClearRunnable implements Runnable {
    final Launcher launcher;
    
    ClearRunnable(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        launcher.pageHost.clear();
    }

}
