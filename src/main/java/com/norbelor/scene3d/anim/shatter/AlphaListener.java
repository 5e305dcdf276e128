/*
 * Sets the ShatterTile's sprite alpha to each animated value, doing nothing once that sprite is
 * null.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class AlphaListener implements UpdateListener
{
	final ShatterTile owner;

	AlphaListener(ShatterTile owner) {
		this.owner = owner;
	}
	@Override
	public void onUpdate(float value)
	{
		if(owner.tileSprite!=null)
			owner.tileSprite.setAlpha(value);
	}
}
