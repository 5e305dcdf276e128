package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.Animator;

/**
 * count persists for this listener's lifetime and selects the next scale target.
 */
class BounceListener implements Animator.AnimatorListener
{
	final BounceEffect owner;
	int count;

	BounceListener(BounceEffect owner)
	{
		this.owner = owner;
		count = 0;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
		count ++;
		// On the first onAnimationRepeat callback the target becomes 1.3. After that the old target
		// becomes the start and the target returns to 1.0.
		if (count == 1) {
			owner.targetScale = 1.3f;
		} else {
			owner.prevScale = owner.targetScale;
			owner.targetScale = 1.0f;
		}
	}

	/**
	 * Either end callback releases the effect's resources.
	 */
	@Override
	public void onAnimationEnd(Animator animation)
	{
		owner.releaseResources();
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
		owner.releaseResources();
	}
}
