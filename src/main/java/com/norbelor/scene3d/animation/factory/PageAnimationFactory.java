/*
 * Supplies page-turn, carousel and cell-flip animations for a BitmapSprite through the
 * AnimatorFactory interface, using one lazily created shared instance. createAnimator first asks
 * the view's animation host provider for an animation under animatorId and builds one only when
 * that lookup is empty. A new animation is initialised, then bound to the view, before it is
 * returned.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation2.CellCarouselView;
import com.norbelor.scene3d.animation2.CellFlipAnimation;
import com.norbelor.scene3d.animation2.PageFlip;
import com.norbelor.scene3d.animation2.PageTurnAnimation;

/**
 * Animator factory: type 1 gives PageTurnAnimation, 2 CellCarouselView, 4 CellFlipAnimation and 5
 * PageFlip; 3 and anything else give null.
 */
public class PageAnimationFactory implements AnimatorFactory{
	
	/**
	 * Shared factory, created on the first getInstance call and reused after that.
	 */
	private static PageAnimationFactory instance;

	public static PageAnimationFactory getInstance(){
		if(instance==null){
			instance=new PageAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		// The parameter is already typed BitmapSprite, so this check only fails for a null view,
		// because instanceof is false for null; a null view therefore gets an
		// IllegalArgumentException here rather than a NullPointerException below.
		if (!(view instanceof BitmapSprite)) {
			throw new IllegalArgumentException("The hostview must be implemented GLImageView.");
		}
		// A view without a host provider throws instead of returning null, so a null result means
		// only that the type was not matched.
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			
			// Only a missing animation with this id is created; an existing one is returned
			// whatever the type.
			if (anim == null) {

				if (type == 1) {
					anim = new PageTurnAnimation(animatorId, type);
					anim.onInit();
					anim.onBind(view);
				} else if (type == 2) {
					anim = new CellCarouselView(animatorId, type);
					anim.onInit();
					anim.onBind(view);
				} else if (type == 4) {
					anim = new CellFlipAnimation(animatorId, type);
					anim.onInit();
					anim.onBind(view);
				} else if (type == 5) {
					anim = new PageFlip(animatorId, type);
					anim.onInit();
					anim.onBind(view);
				}else {
					// anim is already null on this path, so this assignment leaves the result
					// unchanged.
					anim = null;
				}

			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
