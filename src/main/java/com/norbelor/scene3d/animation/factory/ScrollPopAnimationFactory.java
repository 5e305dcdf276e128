package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.PopEffect;
import com.norbelor.scene3d.animation.ScrollEffect;

/**
 * Animator factory: type 1 gives ScrollEffect, 2 PopEffect, and anything else null.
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
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		// Throws IllegalArgumentException for a view without an animation host provider.
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			// An existing animation with this id is returned unchanged; only a new one gets
			// onInit, then onBind.
			if (anim == null) {
				if (type == 1) {
					ScrollEffect scroll = new ScrollEffect(animatorId, type);
					scroll.onInit();
					anim = scroll;
					anim.onBind(view);
				} else if (type == 2) {
					PopEffect pop = new PopEffect(animatorId, type);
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
