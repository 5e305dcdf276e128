package com.norbelor.scene3d.effect2;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Border shards travel up to 90% of the texture width, three times the ring. A width of 100 at the
 * end gives 90 px.
 */
class ShatterInnerUpdater implements at
{
	final ShatterEffect owner;

	ShatterInnerUpdater(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(al animator)
	{
		float percent = (Float)animator.l();
		float maxSpeed = owner.texture.getWidth() * 0.9f * percent;
		for(ShatterShard shard : owner.innerShards) {
			shard.alpha = 1f - percent;
			shard.updatePosition(maxSpeed);
		}
	}
}
