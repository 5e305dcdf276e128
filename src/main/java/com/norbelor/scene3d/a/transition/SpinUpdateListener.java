/*
 * Animates each spin frame from a value that falls from 1 to 0; the overshoot easing can take it
 * slightly below 0 near the end. The value drives the rotation angle, the target sprite's scale
 * and alpha, and the folder page's alpha, scale and rotation about the owner's axis. When the
 * angle passes near 250 degrees, the folder page is hidden and the target sprite is shown. Both
 * layouts fade in as the folder fades out.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SpinTransitionView owner;
	final BitmapSprite sprite;
	final FolderPageView folder;
	final CellLayout cellLayout;
	float lastFraction, fraction, delta, angle;
	Vector3 scaleVec, tempScale;

	SpinUpdateListener(SpinTransitionView owner, BitmapSprite toView, FolderPageView folder, CellLayout cellLayout) {
		this.owner = owner;
		this.sprite = toView;
		this.folder = folder;
		this.cellLayout = cellLayout;
		this.scaleVec = new Vector3();
		this.tempScale = new Vector3();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.fraction = ((Float) animation.getAnimatedValue()).floatValue();
		this.delta = (this.fraction - this.lastFraction);
		this.lastFraction = animation.getAnimatedFraction();
		// The angle runs from 360 at the start to 0 at the end.
		this.angle = (this.fraction * 360.0F);
		if (this.fraction < 0.2F) {
		}
		// The sprite's scale goes from 3 by 5.3 at value 1 to 1 by 1 at value 0, and its alpha
		// rises as 1 minus the value.
		this.scaleVec.set(1.0F + 2.0F * this.fraction, 1.0F + 4.3F * this.fraction, 1.0F);
		if (this.sprite != null) {
			this.sprite.setRotateByLine(this.owner.fromPoint, this.owner.toPoint, this.angle);
			this.sprite.setScale(this.scaleVec);
			this.sprite.setAlpha(1.0F - this.fraction);
		}

		// The window 238 to 262 degrees corresponds to values from about 0.661 to 0.728.
		if (Math.abs(this.angle - 250.0F) < 12.0F) {
			this.folder.setVisible(false);
			if (this.sprite != null) {
				this.sprite.setVisible(true);
			}
		}
		// The folder's scale shrinks from 1 to 0.3 while its alpha follows the value down to 0.
		float scale = 0.3F + 0.7F * this.fraction;
		this.tempScale.set(scale, scale, 1.0F);
		this.folder.setAlpha(this.fraction);
		this.folder.setScale(this.tempScale);
		this.folder.setRotateByLine(this.owner.fromPoint, this.owner.toPoint, this.angle);

		// The cell layout and the scene's folder layout fade in as the folder fades out;
		// SpinEndListener resets both to full opacity if the animator is cancelled.
		this.cellLayout.setAlpha(1.0F - this.fraction);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(1.0F - this.fraction);
	}
}
