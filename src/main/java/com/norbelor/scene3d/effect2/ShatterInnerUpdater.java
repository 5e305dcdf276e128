/*
 * Moves and fades the sixteen border shards: with a 100-pixel texture at fraction 0.5 each sits 45
 * pixels from home at alpha 0.5, reaching 90 at the end.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.ValueAnimator;

class ShatterInnerUpdater implements ValueAnimator.AnimatorUpdateListener
{
	final ShatterEffect owner;

	ShatterInnerUpdater(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		float percent = (Float)animator.getAnimatedValue();
		float maxSpeed = owner.texture.getWidth() * 0.9f * percent;
		for(ShatterShard shard : owner.innerShards) {
			shard.alpha = 1f - percent;
			shard.updatePosition(maxSpeed);
		}
	}
}
