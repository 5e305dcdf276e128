/*
 * Moves and fades the eight ring shards up to 0.3 of the texture width and sets the shared offsetY
 * to 0.4 of that distance, shifting the whole drawing.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.ValueAnimator;

class ShatterOuterUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final ShatterEffect owner;

	ShatterOuterUpdater(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		float percent = (Float)animator.getAnimatedValue();
		float maxSpeed = owner.texture.getWidth() * 0.3f * percent;

		for(ShatterShard shard : owner.outerShards) {
			shard.alpha = 1f - percent;
			shard.updatePosition(maxSpeed);
			owner.offsetY = 0.4f * maxSpeed;
		}
	}
}
