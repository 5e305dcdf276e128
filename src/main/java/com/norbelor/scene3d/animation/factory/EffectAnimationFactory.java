/*
 * Looks up the view host's animation for the id, or creates one of four transitions chosen by
 * type, calling onInit before onBind. The host check comes first, so a view without a host throws
 * IllegalArgumentException before any lookup.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.a.transition.SpinTransitionView;
import com.norbelor.scene3d.a.transition.ScaleTransitionView;
import com.norbelor.scene3d.a.transition.FadeTransition;
import com.norbelor.scene3d.a.transition.ShrinkSpinView;

/**
 * Effect动画工厂类。
 * @see AnimatorFactory
 */
public class EffectAnimationFactory implements AnimatorFactory{
	private static EffectAnimationFactory instance;
	
	/**
	 * Lazily built singleton, shared by all callers.
	 */
	public static EffectAnimationFactory getInstance(){
		if(instance == null){
			instance = new EffectAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		// Types 1 to 4 each map to one transition. For an unknown type animator stays null,
		// nothing is initialised or bound, and null is returned.
		if(animator == null) {
			switch (type) {
			case 1:
				animator = new SpinTransitionView(animatorId, type);
				break;
			case 2:
				animator = new ScaleTransitionView(animatorId, type);
				break;
			case 3:
				animator = new FadeTransition(animatorId, type);
				break;
			case 4:
				animator = new ShrinkSpinView(animatorId, type);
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
