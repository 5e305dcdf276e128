package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.ColorEffect;
import com.norbelor.scene3d.animation.SpinFadeEffect;

/**
 * Animator factory: type 1 gives ColorEffect, 2 SpinFadeEffect, and other types null.
 */
public class ColorSpinAnimationFactory implements AnimatorFactory {

	private static ColorSpinAnimationFactory instance;

	public static ColorSpinAnimationFactory getInstance() {
		if (instance == null) {
			instance = new ColorSpinAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			// An animation already held for this id is returned unchanged; a new one is
			// initialised, then bound to the view.
			if (anim == null) {
				if (type == 1) {
					ColorEffect color = new ColorEffect(animatorId, type);
					color.onInit();
					anim = color;
					anim.onBind(view);
				} else if (type == 2) {
					SpinFadeEffect spinFade = new SpinFadeEffect(animatorId, type);
					spinFade.onInit();
					anim = spinFade;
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
