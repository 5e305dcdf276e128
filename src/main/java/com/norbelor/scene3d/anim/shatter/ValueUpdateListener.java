/*
 * Sets the ShatterTile's depth linearly from maxDepth at value 0 to slope at value 1; e.g. 10 to
 * -7 at 0.5 gives 1.5.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class ValueUpdateListener implements UpdateListener {
	final ShatterTile owner;

	ValueUpdateListener(ShatterTile owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(float value)
	{
		owner.depth = owner.maxDepth + (owner.slope-owner.maxDepth)*value;
	}
}
