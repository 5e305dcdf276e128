/*
 * Reuses the host's animation for the id, or maps types 0 to 3 to four transition animations, each
 * initialised and then bound. Other types yield null, and a view with no animation host throws
 * IllegalArgumentException before any lookup happens.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.transition.ZoomFadeAnimation;
import com.norbelor.scene3d.animation.transition.FlipCardAnimation;
import com.norbelor.scene3d.animation.transition.CylinderRotateAnimation;
import com.norbelor.scene3d.animation.transition.CylinderFadeAnimation;

public class TweenAnimationFactory implements AnimatorFactory{
	private static TweenAnimationFactory instance;
	
	public static TweenAnimationFactory getInstance(){
		if(instance == null){
			instance = new TweenAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		// The type is consulted only when the id is free on the host. An id already in use returns
		// the registered animation even if its type differs.
		if(animator == null) {
			if (type == 0) {
				animator = new ZoomFadeAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 1) {
				animator = new FlipCardAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 2) {
				animator = new CylinderRotateAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 3) {
				animator = new CylinderFadeAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
