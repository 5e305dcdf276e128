/*
 * Interpolates the delete tween: alpha and scale fall together from 1 to 0 while the origin moves
 * to the horizontal screen center and offsetY.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;

class DeleteMoveUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final DeleteEffect owner;
	final float startY;
	final float startX;

	DeleteMoveUpdater(DeleteEffect owner, float fromY, float fromX)
	{
		this.owner = owner;
		this.startY = fromY;
		this.startX = fromX;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		float percent = (Float)animator.getAnimatedValue();
		float scr = 1.0f - percent;
		owner.alpha = scr;
		owner.scale = owner.alpha;
		// At fraction 0.5 the origin is halfway and alpha and scale are 0.5.
		owner.originY = startY + ((owner.offsetY - startY) * percent);
		owner.originX = startX + percent * ((Camera.screenWidth / 2) - startX);
	}

}
