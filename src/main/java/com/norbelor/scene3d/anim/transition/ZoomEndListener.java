/*
 * Start and finish handling for FadeZoomAnimationView's animator. On start it shows the folder
 * view and keeps the start sprite visible only if it is a CardGroup already inside the scene's
 * folder layout. It also starts a layout animation that carries the owner's zoom. A cancel first
 * pins the folder view at full alpha and scale and hides the container and scroll handler. Both
 * cancel and a normal end then run finishZoom.
 */
package com.norbelor.scene3d.anim.transition;

import com.c.a.animation.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

class ZoomEndListener extends AnimatorListenerAdapter {
	final FadeZoomAnimationView owner;
	final FolderPageView hostView;
	final BitmapSprite startView;
	final CellLayout container;
	final BitmapSprite endView;
	ZoomEndListener(FadeZoomAnimationView owner, FolderPageView hostView, BitmapSprite startView,
			CellLayout container, BitmapSprite endView) {
		this.owner = owner;
		this.hostView = hostView;
		this.startView = startView;
		this.container = container;
		this.endView = endView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		hostView.setVisible(true);
		FolderLayout folderLayout = AppState.sceneRenderer.getSceneLayout().scrollHandler;
		// Any other start sprite is hidden while the animation runs.
		if (startView != null
				&& (startView instanceof CardGroup)
				&& startView.getParent() == folderLayout) {
			startView.setVisible(true);
		} else {
			startView.setVisible(false);
		}
		AnimationUtils.startAnimation(
				folderLayout, 771,
				new float[] { owner.zoom });
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		hostView.setAlpha(1.0f);
		hostView.setScale(new Vector3(1, 1, 1));

		container.setAlpha(0f);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(0f);
		finishZoom();
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);
		finishZoom();
	}

	/**
	 * Runs from both onAnimationCancel() and onAnimationEnd(). Detach happens before bind, so
	 * removal goes through the provider of the view bound before hostView.
	 */
	private void finishZoom() {
		hostView.setVisible(true);

		// The start sprite is shown again whatever onAnimationStart decided.
		startView.setVisible(true);

		container.setAnimatingIn(false);

		// The end sprite is removed from its parent with bitmap recycling turned off.
		if (endView != null) {
			endView.setCanRecycleBmp(false);
			endView.getParent().removeChild(endView, true);
		}
		owner.detachFromHost();
		owner.bind(hostView);
	}
}
