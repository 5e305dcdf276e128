package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.PopEffect;
import com.norbelor.scene3d.animation.ScrollEffect;

/**
 * Animator factory: value 1 gives ScrollEffect, 2 PopEffect, and anything else null.
 */
public class ScrollPopAnimationFactory implements AnimatorFactory {

	private static ScrollPopAnimationFactory instance;

	public static ScrollPopAnimationFactory getInstance() {
		if (instance == null) {
			instance = new ScrollPopAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		// Throws IllegalArgumentException for a view without an animation host provider.
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(type);
			// An existing animation of this type is returned unchanged; only a new one gets
			// onInit, then onBind.
			if (anim == null) {
				if (value == 1) {
					ScrollEffect scroll = new ScrollEffect(type, value);
					scroll.onInit();
					anim = scroll;
					anim.onBind(view);
				} else if (value == 2) {
					PopEffect pop = new PopEffect(type, value);
					pop.onInit();
					anim = pop;
					anim.onBind(view);
				} else {
					anim = null;
				}

			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
