package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.ColorEffect;
import com.norbelor.scene3d.animation.SpinFadeEffect;

/**
 * Animator factory: value 1 gives ColorEffect, 2 SpinFadeEffect, and other values null.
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
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(type);
			// An animation already held for this type is returned unchanged; a new one is
			// initialised, then bound to the view.
			if (anim == null) {
				if (value == 1) {
					ColorEffect color = new ColorEffect(type, value);
					color.onInit();
					anim = color;
					anim.onBind(view);
				} else if (value == 2) {
					SpinFadeEffect spinFade = new SpinFadeEffect(type, value);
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
