/*
 * Reuses the host's animation for the id, or builds FadeAnimation for type 1 and SlideAnimation
 * for every other type, initialising each before binding it. Because of the catch-all branch, the
 * method never returns null once the host check passes.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.transition.FadeAnimation;
import com.norbelor.scene3d.transition.SlideAnimation;

public class JumpAnimationFactory implements AnimatorFactory{
	private static JumpAnimationFactory instance;
	
	public static JumpAnimationFactory getInstance(){
		if(instance == null){
			instance = new JumpAnimationFactory();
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
				animator = new FadeAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			} else {
				// 其余类型都使用滑动动画
				animator = new SlideAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
