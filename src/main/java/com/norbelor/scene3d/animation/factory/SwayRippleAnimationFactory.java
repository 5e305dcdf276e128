package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.RippleEffect;
import com.norbelor.scene3d.animation.SwayEffect;

/**
 * Animator factory: type 1 gives SwayEffect, 2 RippleEffect, and other types null.
 */
public class SwayRippleAnimationFactory implements AnimatorFactory {

	private static SwayRippleAnimationFactory instance;

	public static SwayRippleAnimationFactory getInstance() {
		if (instance == null) {
			instance = new SwayRippleAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);

			// A new animation is built only when the view holds none with this id; otherwise the
			// type is ignored.
			if (anim == null) {
				if (type == 1) {
					SwayEffect sway = new SwayEffect(animatorId, type);
					// The effect is initialised before being bound to the view.
					sway.onInit();
					anim = sway;
					anim.onBind(view);
				} else if (type == 2) {
					RippleEffect ripple = new RippleEffect(animatorId, type);
					ripple.onInit();
					anim = ripple;
					anim.onBind(view);
				} else {
					anim = null;
				}

			}
			return anim;
		} else {
			throw new IllegalArgumentException(
					"The hostview must has a GLAnimationHost instance.");
		}
	}

}
