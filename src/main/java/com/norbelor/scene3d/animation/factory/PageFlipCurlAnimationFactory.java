/*
 * Provides page flip and page curl animations for a sprite through the AnimatorFactory interface,
 * using one lazily created shared instance. Each call first looks up animatorId on the view's
 * animation host provider and builds a new animation only when that lookup finds nothing. A view
 * with no host provider causes an IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.PageCurlEffect;
import com.norbelor.scene3d.animation.PageFlipEffect;

/**
 * Animator factory: type 1 gives PageFlipEffect, 2 PageCurlEffect, and other types null.
 */
public class PageFlipCurlAnimationFactory implements AnimatorFactory {

	private static PageFlipCurlAnimationFactory instance;

	public static PageFlipCurlAnimationFactory getInstance() {
		if (instance == null) {
			instance = new PageFlipCurlAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			// An existing animation with this id is returned unchanged; a new one gets onInit
			// before onBind.
			if (anim == null) {
				if (type == 1) {
					PageFlipEffect pageFlip = new PageFlipEffect(animatorId, type);
					pageFlip.onInit();
					anim = pageFlip;
					anim.onBind(view);
				} else if (type == 2) {
					PageCurlEffect pageCurl = new PageCurlEffect(animatorId, type);
					pageCurl.onInit();
					anim = pageCurl;
					anim.onBind(view);
				} else {
					// anim is already null here, so an unmatched type simply returns null.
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
