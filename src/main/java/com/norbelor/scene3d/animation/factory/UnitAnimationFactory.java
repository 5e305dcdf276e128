/*
 * Builds a fresh animation for type 1 or type 4 on every call, initialising it and then binding
 * it; other types return null. A view without an animation host throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation3.AnimationViewBase;
import com.norbelor.scene3d.animation3.ScrollFadeAnimation;
import com.norbelor.scene3d.animation3.WidgetAnimation;

public class UnitAnimationFactory implements AnimatorFactory{
	private static UnitAnimationFactory instance;
	
	public static UnitAnimationFactory getInstance(){
		if(instance == null){
			instance = new UnitAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		// Unlike the other factories, this one never asks the host for an animation already
		// registered under the id, so each call binds a new instance.
		AnimationViewBase builder = null;
		if (type == 1) {
			builder = new ScrollFadeAnimation(animatorId, type);
			builder.onInit();
			builder.onBind(view);
		} else if (type == 4) {
			builder = new WidgetAnimation(animatorId, type);
			builder.onInit();
			builder.onBind(view);
		}
		return builder;
	}

}
