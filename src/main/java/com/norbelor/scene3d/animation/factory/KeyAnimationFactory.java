/*
 * Returns the host's animation for the id, or for type 2 only builds a PulseEffect, initialising
 * it and then binding it to the view. Other types return null, and a view without a host throws.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.pulse.PulseEffect;

public class KeyAnimationFactory implements AnimatorFactory{
	private static KeyAnimationFactory instance;
	
	public static KeyAnimationFactory getInstance(){
		if(instance == null){
			instance = new KeyAnimationFactory();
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
			if (type == 2) {
				animator = new PulseEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
