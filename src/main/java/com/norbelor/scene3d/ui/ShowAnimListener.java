/*
 * When the show animation starts, sets the dialog to the 0.05 starting alpha and makes it visible
 * so the fade-in can be seen.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ShowAnimListener extends AnimatorListenerAdapter{
	final HideAppsDialog dialog;
	ShowAnimListener(HideAppsDialog ddd){
		super();
		dialog = ddd;
	}

	@Override
	public void onAnimationStart(Animator anim) {
		dialog.setAlpha(0.05f);
		dialog.setVisible(true);
	}
	
}
