/*
 * Returns the host's animation for the id, or builds PageTurnAnimation for type 1 and
 * CellCarouselView for type 2, initialising each before binding it. Other types give null, and a
 * view that fails either precondition throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation2.PageTurnAnimation;
import com.norbelor.scene3d.animation2.CellCarouselView;

public class ShapeAnimationFactory implements AnimatorFactory{
	
	private static ShapeAnimationFactory instance;
	
	public static ShapeAnimationFactory getInstance(){
		if(instance == null){
			instance = new ShapeAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		// The parameter is already typed BitmapSprite, so this check fails only for a null view,
		// which turns a null into IllegalArgumentException rather than a NullPointerException on
		// the next call.
		if(!(view instanceof BitmapSprite)){
			throw new IllegalArgumentException("The hostview must be implemented GLImageView.");
		}
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		if(animator == null) {
			if (type == 1) {
				animator = new PageTurnAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 2) {
				animator = new CellCarouselView(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
