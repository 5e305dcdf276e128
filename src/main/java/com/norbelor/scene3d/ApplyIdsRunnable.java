/*
 * Passes the stored id array to the launcher page host's applyIds when run; the array is held by
 * reference and not copied.
 */
package com.norbelor.scene3d;

class ApplyIdsRunnable implements Runnable {
    final Launcher launcher;
    final int[] ids;
    
    ApplyIdsRunnable(Launcher launcher, int[] ids) {
        this.launcher = launcher;
        this.ids = ids;
    }
    
    @Override
    public void run() {
        launcher.pageHost.applyIds(ids);
    }
    
}
