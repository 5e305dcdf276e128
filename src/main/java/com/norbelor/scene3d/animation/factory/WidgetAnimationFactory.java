/*
 * Returns the host's animation for the id or builds one by type: type 1 gives FadeWidget and type
 * 2 gives OverlayAnimation, each initialised before it is bound to the view. Other types give
 * null, and a view lacking an animation host throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.FadeWidget;
import com.norbelor.scene3d.animation.OverlayAnimation;

public class WidgetAnimationFactory implements AnimatorFactory{
	private static WidgetAnimationFactory instance;
	
	public static WidgetAnimationFactory getInstance(){
		if(instance == null){
			instance = new WidgetAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		// An existing animation under this id is returned as is, whatever type is requested.
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		if(animator == null) {
			if (type == 1) {
				// ======== 淡入淡出动画 ========
				animator = new FadeWidget(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
			else if(type == 2) {
				// ======== 弹性动画 ========
				animator = new OverlayAnimation(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
