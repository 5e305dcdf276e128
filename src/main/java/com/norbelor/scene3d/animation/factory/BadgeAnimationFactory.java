/*
 * Hands out animations for a view through one lazily created shared instance. It rejects a view
 * that has no animation host, returns the host's existing animation for the id if there is one,
 * and otherwise builds an animation for type 2 only, initialising it before binding it to the
 * view. Any other type yields null.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.a.zoom.FboZoomEffect;

public class BadgeAnimationFactory implements AnimatorFactory{
	private static BadgeAnimationFactory instance;

	public static BadgeAnimationFactory getInstance(){
		if(instance == null){
			instance = new BadgeAnimationFactory();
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
			switch (type) {
				case 2:
					animator = new FboZoomEffect(animatorId, type);
					break;
			}
			if(animator != null){
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
