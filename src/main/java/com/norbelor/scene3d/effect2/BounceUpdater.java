/*
 * Maps each animator fraction onto the bounce's scale, alpha, offsets and rotation.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.ValueAnimator;

class BounceUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final BounceEffect owner;

	BounceUpdater(BounceEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		float value = (Float)animator.getAnimatedValue();
		owner.scale = owner.prevScale + (value * (owner.targetScale - owner.prevScale));

		// At fraction 0.5: alpha 0.6, offsetX 0.25, offsetY -0.4; going from 1.0 to 1.3, scale
		// would be 1.15.
		float scr = 1 - value * 0.8f;
		owner.alpha = scr;
		owner.offsetX = 2 * 0.25f * value;
		owner.offsetY = -0.8f * value;
		owner.updateRotation();
	}
}
