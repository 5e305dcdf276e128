package com.norbelor.scene3d;

class RefreshGridRunnable implements Runnable {
    final Launcher launcher;
    
    RefreshGridRunnable(Launcher launcher) {
        this.launcher = launcher;
    }
    
	@Override
	public void run() {
	    // Puts the dock item the drag took back into the dock row. Goes through
	    // AppState.sceneRenderer rather than the launcher it holds.
	    AppState.sceneRenderer.getSceneLayout().scrollHandler.onReleaseFolderDialogDone();
	}

}
