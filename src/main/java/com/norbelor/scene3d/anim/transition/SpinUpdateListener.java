/*
 * Drives the spin on each frame from the animated fraction p. The end sprite turns p × 360 degrees
 * about the owner's axis while growing to (3, 5.3) and fading out. The folder view turns with it,
 * scaling from 0.3 to 1 and fading in.
 */
package com.norbelor.scene3d.anim.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener{
	final SpinAnimationView owner;
	final BitmapSprite view;
	float progress;
	float prevProgress;
	float progressDelta;
	float angle;
	Vector3 scaleVec;
	final FolderPageView hostView;
	Vector3 hostScale;
	final CellLayout container;
	
	SpinUpdateListener(SpinAnimationView owner, BitmapSprite view,
			FolderPageView hostView, CellLayout container) {
		this.owner = owner;
		this.view = view;
		this.hostView = hostView;
		this.container = container;
		scaleVec = new Vector3();
		hostScale = new Vector3();
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		progress = animation.getAnimatedFraction();
		progressDelta = progress - prevProgress;

		// At p = 0.5: angle 180, end sprite scale (2, 3.15) and alpha 0.5, folder scale 0.65.
		prevProgress = animation.getAnimatedFraction();
		angle = progress * 360;
		final float scaleValue;
		if (progress < 0.2f) {
		}
		scaleValue = 1 + progress * 2f;
		final float scaleValue3 = 1 + progress * 4.3f;
		scaleVec.set(scaleValue, scaleValue3, 1);

		view.setRotateByLine(owner.startPoint, owner.endPoint, angle);
		view.setScale(scaleVec);

		if (1 - (progress - 0.75f) / 0.25f > 1) {
		}
		view.setAlpha(1.0f - progress);

		// True when the angle is within 12 degrees of 269, that is for p between about 0.714 and
		// 0.781.
		if (Math.abs(angle - 269) < 12) {
			// near three quarters of the turn, show the folder view
			hostView.setVisible(true);
		}

		final float scaleValue2 = progress * 0.7f + 0.3f;
		hostScale.set(scaleValue2, scaleValue2, 1);

		hostView.setAlpha(progress);
		hostView.setScale(hostScale);
		hostView.setRotateByLine(owner.startPoint, owner.endPoint, angle);

		// The container and the scene's scroll handler fade out as the folder fades in.
		container.setAlpha(1.0f - progress);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(1.0f - progress);
	}
}
