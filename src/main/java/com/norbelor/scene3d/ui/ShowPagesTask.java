package com.norbelor.scene3d.ui;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.e.b.a.al;

class ShowPagesTask implements Runnable {
    final Workspace owner;
    
    ShowPagesTask(Workspace host) {
        owner = host;
    }
    
    @Override
    public void run() {
    	// Sets sceneFlag, then runs progress from 1 to 0 over 400 ms with ease-in-out.
    	Workspace.sceneFlag = true;
		
		al animator = al.b(1.0f, 0.0f);
		animator.a(new ShowPagesUpdateListener(this));
		animator.a(new ShowPagesEndListener(this));
		animator.d(400);
		animator.a(new AccelerateDecelerateInterpolator());
		animator.a();
	}
}
