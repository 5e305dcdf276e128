/*
 * Ends the delete move tween: it either starts the hidden, loaded flash sprite at the tween's end
 * point and keeps resources alive for it, or frees the texture and releases the effect.
 */
package com.norbelor.scene3d.effect2;

import com.lannonia.Camera;
import com.nineoldandroids.animation.Animator;

class DeleteEndListener implements Animator.AnimatorListener
{
	final DeleteEffect owner;

	DeleteEndListener(DeleteEffect owner)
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
		// Stops drawing the captured texture on either path.
		owner.running3 = false;
		if(owner.animator != null && !owner.animator.isVisible() && owner.animator.isLoaded()) {
			owner.animator.setVisible(true);
			owner.animator.setFrameIndex(0);
			owner.animator.setTranslation(Camera.screenWidth / 2, owner.offsetY);
			return;
		}
		if(owner.texture != null){
			owner.texture.release();
			owner.texture = null;
		}
		owner.release();
	}

	@Override
	public void onAnimationCancel(Animator anim)
	{
	}
}
