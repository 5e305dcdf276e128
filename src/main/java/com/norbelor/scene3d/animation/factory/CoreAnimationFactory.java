/*
 * Returns the animation already registered under the id on the view's host, or builds a new one.
 * Type 1 gives RotateEffect and type 2 gives RotateFlipWidget, each initialised and then bound to
 * the view. Other types return null, and a view without a host throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.RotateEffect;
import com.norbelor.scene3d.animation.RotateFlipWidget;

public class CoreAnimationFactory implements AnimatorFactory{
	
	private static CoreAnimationFactory instance;
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static CoreAnimationFactory getInstance(){
		if(instance == null){
			instance = new CoreAnimationFactory();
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
			if (type == 1) {
				animator = new RotateEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 2) {
				animator = new RotateFlipWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
