/*
 * Tracks the shrink-spin animator. On start it hides both sprites and starts an animation on the
 * scene's folder layout with the owner's zoom. On cancel it resets both layouts to full opacity
 * and restores the views without a reset. On end it either restores the views with a reset
 * straight away or sets pendingFinish so that the owner's onRelease does it.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;

class ShrinkEndListener extends AnimatorListenerAdapter {
	final ShrinkSpinView outer;
	final BitmapSprite fromSprite, toSprite;
	final CellLayout cellLayout;

	ShrinkEndListener(ShrinkSpinView outer, BitmapSprite fromSprite, BitmapSprite toSprite, CellLayout cellLayout) {
		this.outer = outer;
		this.fromSprite = fromSprite;
		this.toSprite = toSprite;
		this.cellLayout = cellLayout;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		if (this.fromSprite != null) {
			this.fromSprite.setVisible(false);
		}
		if (this.toSprite != null) {
			this.toSprite.setVisible(false);
		}

		FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
		if ((this.fromSprite != null) && ((this.fromSprite instanceof CardGroup))) {
			if (this.fromSprite.getParent() == fl) {
				this.fromSprite.setVisible(false);
			}
		}
		AnimationUtils.startAnimation(fl, 771, new float[] { this.outer.zoom });
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		this.cellLayout.setAlpha(1.0F);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(1.0F);
		// restoreViews receives the owner's cached fields, not this listener's own sprites;
		// buildTransition set those fields for the latest animator.
		this.outer.restoreViews(false, this.outer.hostView, this.outer.startView, this.outer.endView, this.outer.overlay);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// When getDuration() reports 0 the restore happens now with a reset. Otherwise it waits for
		// onRelease.
		if (animation.getDuration() == 0L) {
			this.outer.restoreViews(true, this.outer.hostView, this.outer.startView, this.outer.endView, this.outer.overlay);
		} else {
			this.outer.pendingFinish = true;
		}
	}
}
