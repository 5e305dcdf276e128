package com.norbelor.scene3d.anim.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

/**
 * Listener that restores the views when the spin finishes. onAnimationCancel() first pins the host
 * to its final pose, then calls restoreViews; onAnimationEnd() only calls restoreViews.
 */
class SpinEndListener extends AnimatorListenerAdapter {
	final SpinAnimationView owner;
	final BitmapSprite startView;
	final FolderPageView hostView;
	final CellLayout container;
	final BitmapSprite endView;
	
	SpinEndListener(SpinAnimationView owner, BitmapSprite startView,
			FolderPageView hostView, CellLayout container, BitmapSprite endView) {
		this.owner = owner;
		this.startView = startView;
		this.hostView = hostView;
		this.container = container;
		this.endView = endView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		startView.setVisible(false);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		// Sets the state that progress 1 would give, at 360 degrees, so the last frame does not
		// depend on the final update value.
		hostView.setAlpha(1.0f);
		hostView.setScale(new Vector3(1, 1, 1));
		hostView.setRotateByLine(owner.startPoint, owner.endPoint, 360);

		container.setAlpha(0f);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(0f);

		restoreViews();
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);
		restoreViews();
	}

	/**
	 * Runs from both onAnimationCancel() and onAnimationEnd(). Either path removes endView,
	 * re-enables the animating flag and shows startView and hostView.
	 */
	private void restoreViews() {
		if (endView != null) {
			endView.setCanRecycleBmp(false);
			endView.getParent().removeChild(endView, true);
		}
		container.setAnimatingIn(false);

		// restore the views to visible finally
		startView.setVisible(true);
		hostView.setVisible(true);

		// Binding hostView first means detachFromHost removes the animation through hostView's
		// animation host provider.
		owner.bind(hostView);
		owner.detachFromHost();
	}

}
