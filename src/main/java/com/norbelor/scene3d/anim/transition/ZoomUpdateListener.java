/*
 * Per-frame update for FadeZoomAnimationView from the animated fraction p. The start sprite
 * stretches and fades over the first 0.3 of the run, then is hidden. Once p reaches 0.1 and the
 * capture is done, the owner's scale and offsets zoom the captured texture. The angle drops from
 * 145 after fadeEnd, and the container fades out.
 */
package com.norbelor.scene3d.anim.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.ui.CellLayout;

class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FadeZoomAnimationView owner;
	final BitmapSprite startView;
	final CellLayout container;
	float progress;
	Vector3 scaleVec;
	
	ZoomUpdateListener(FadeZoomAnimationView owner, BitmapSprite startView,
			CellLayout container) {
		this.owner = owner;
		this.startView = startView;
		this.container = container;
		scaleVec = new Vector3();
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		progress = animation.getAnimatedFraction();

		if (progress <= 0.3f) {

			float scaleX = 1 + 2f * progress / 0.3f;
			float scaleY = 1 + 4.3f * progress / 0.3f;

			scaleVec.set(scaleX, scaleY,1);

			// At p = 0.15 the sprite scale is (2, 3.15) and alpha 0.55; at p = 0.3 they reach (3,
			// 5.3) and 0.1.
			startView.setAlpha(1 - progress * 0.9f / 0.3f);
			startView.setScale(scaleVec);
		} else {
			if (startView.isVisible()) {
				startView.setVisible(false);
			}
		}

		if (progress >= 0.1f && !owner.needsCapture) {
			owner.scale = owner.minScale + progress
					* (1 - owner.minScale);
			owner.offsetX = -owner.glView.getCenterX() / owner.scale
					* progress;
			owner.offsetY = -owner.glView.getCenterY() / owner.scale
					* progress;
			owner.glView.setAlpha(0.2f + progress * 0.8f);
		}

		if (progress > owner.fadeEnd) {
			owner.angle = (float) (1 - ((progress - owner.fadeEnd) / (1 - owner.fadeEnd)))
					* 145;
		} else {
			owner.angle = 145;
		}

		container.setAlpha(1.0f - progress);
	}
}
