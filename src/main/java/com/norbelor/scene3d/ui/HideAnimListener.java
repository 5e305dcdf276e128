/*
 * Finishes the dialog's hide animation: it tells the dismiss listener when fading starts, then
 * hides the dialog and, if asked, detaches it from its parent when fading ends.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class HideAnimListener extends AnimatorListenerAdapter {
	final HideAppsDialog dialog;
	final boolean removeOnHide;

	HideAnimListener(HideAppsDialog ddd, boolean r1) {
		super();
		dialog = ddd;
		removeOnHide = r1;
	}

	@Override
	public void onAnimationStart(Animator anim) {
		if (dialog.dismissListener != null)
			dialog.dismissListener.onHide(dialog);
	}

	@Override
	public void onAnimationEnd(Animator anim) {
		dialog.setVisible(false);
		if (removeOnHide && dialog.getParent() != null)
			dialog.getParent().removeChild(dialog);
	}
}
