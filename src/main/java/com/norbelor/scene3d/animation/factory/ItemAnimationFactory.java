/*
 * Returns the view host's animation for the id when present. Otherwise type 1 builds SlideEffect
 * and type 2 builds ZoomFlipWidget, each initialised before it is bound. Any other type returns
 * null, and a view lacking an animation host throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.SlideEffect;
import com.norbelor.scene3d.animation.ZoomFlipWidget;

public class ItemAnimationFactory implements AnimatorFactory{
	private static ItemAnimationFactory instance;
	
	public static ItemAnimationFactory getInstance(){
		if(instance == null){
			instance = new ItemAnimationFactory();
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
				animator = new SlideEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else if (type == 2) {
				animator = new ZoomFlipWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
