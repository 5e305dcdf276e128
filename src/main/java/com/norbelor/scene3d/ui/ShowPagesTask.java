/*
 * Sets Workspace.sceneFlag and runs a 400 ms ease-in-out ValueAnimator from 1 down to 0.
 * ShowPagesUpdateListener drives the alphas and ShowPagesEndListener marks the end.
 */
package com.norbelor.scene3d.ui;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

class ShowPagesTask implements Runnable {
    final Workspace owner;
    
    ShowPagesTask(Workspace host) {
        owner = host;
    }
    
    @Override
    public void run() {
    	Workspace.sceneFlag = true;
		
		ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
		animator.addUpdateListener(new ShowPagesUpdateListener(this));
		animator.addListener(new ShowPagesEndListener(this));
		animator.setDuration(400);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}
}
