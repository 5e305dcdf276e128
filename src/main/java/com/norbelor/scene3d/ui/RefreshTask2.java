/*
 * Runnable that runs the ThemeGridView loader's load() call.
 */
package com.norbelor.scene3d.ui;

class RefreshTask2 implements Runnable {
    final ThemeGridView owner;
    
    RefreshTask2 (ThemeGridView widget) {
        owner = widget;
    }
    
	@Override
	public void run() {
		owner.loader.load();
	}
}
