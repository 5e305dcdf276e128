/*
 * Reuses the host's animation for the id or builds one by type: type 0 gives ShatterEffect, type 2
 * gives BounceEffect and type 3 gives DeleteEffect, each initialised and then bound. A view
 * without an animation host throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.effect2.ShatterEffect;
import com.norbelor.scene3d.effect2.BounceEffect;
import com.norbelor.scene3d.effect2.DeleteEffect;

public class IconAnimationFactory implements AnimatorFactory{
	private static IconAnimationFactory instance;
	
	public static IconAnimationFactory getInstance(){
		if(instance == null){
			instance = new IconAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		if(animator == null) {
			// Type 1 has no branch, so it returns null, as does any type outside 0, 2 and 3.
			if (type == 0) {
				animator = new ShatterEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 2) {
				animator = new BounceEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 3) {
				animator = new DeleteEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
