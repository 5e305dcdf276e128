/*
 * Ends the shatter run after the last tween: it stops drawing, drops the texture and releases the
 * effect, whether the tween ends or is cancelled.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.Animator;

class ShatterEndListener implements Animator.AnimatorListener
{
	final ShatterEffect owner;

	ShatterEndListener(ShatterEffect owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator anim)
	{
	}

	@Override
	public void onAnimationRepeat(Animator anim)
	{
	}

	@Override
	public void onAnimationEnd(Animator anim)
	{
		owner.running2 = false;
		// Nulling the texture here leaves release() nothing more to free for it.
		if(owner.texture != null){
			owner.texture.release();
			owner.texture = null;
		}
		owner.release();
	}

	@Override
	public void onAnimationCancel(Animator anim)
	{
		owner.running2 = false;
		owner.texture.release();
		owner.texture = null;
		owner.release();
	}
}
