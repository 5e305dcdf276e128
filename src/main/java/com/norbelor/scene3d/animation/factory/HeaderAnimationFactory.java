/*
 * Supplies header animations: the existing animation under the id on the view's host is reused,
 * otherwise a new one is built for types 1 to 4. Each new animation is initialised and then bound
 * to the view.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.effect.WobbleWidget;
import com.norbelor.scene3d.effect.FboAnimWidget;
import com.norbelor.scene3d.effect.PulseWidget;
import com.norbelor.scene3d.effect.FadeWidget;

public class HeaderAnimationFactory implements AnimatorFactory{
	private static HeaderAnimationFactory instance;
	
	public static HeaderAnimationFactory getInstance(){
		if(instance == null){
			instance = new HeaderAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		// A new animation is created only when the host has none registered under this id, so the
		// type is ignored for an id that is already in use. Types outside 1 to 4 return null.
		if(animator == null) {
			if (type == 1) {
				animator = new WobbleWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
			else if (type == 2) {
				animator = new FboAnimWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
			else if (type == 3) {
				animator = new PulseWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
			else if (type == 4) {
				animator = new FadeWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
