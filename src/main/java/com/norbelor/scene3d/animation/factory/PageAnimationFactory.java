package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation2.CellCarouselView;
import com.norbelor.scene3d.animation2.CellFlipAnimation;
import com.norbelor.scene3d.animation2.PageFlip;
import com.norbelor.scene3d.animation2.PageTurnAnimation;

/**
 * Animator factory: value 1 gives PageTurnAnimation, 2 CellCarouselView, 4 CellFlipAnimation and 5
 * PageFlip; 3 and anything else give null.
 */
public class PageAnimationFactory implements AnimatorFactory{
	
	private static PageAnimationFactory instance;

	public static PageAnimationFactory getInstance(){
		if(instance==null){
			instance=new PageAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		if (!(view instanceof BitmapSprite)) {
			throw new IllegalArgumentException("The hostview must be implemented GLImageView.");
		}
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(type);
			
			// Only a missing animation of this type is created; an existing one is returned
			// whatever the value.
			if (anim == null) {

				if (value == 1) {
					anim = new PageTurnAnimation(type, value);
					// onInit runs before onBind for each new animation.
					anim.onInit();
					anim.onBind(view);
				} else if (value == 2) {
					anim = new CellCarouselView(type, value);
					anim.onInit();
					anim.onBind(view);
				} else if (value == 4) {
					anim = new CellFlipAnimation(type, value);
					anim.onInit();
					anim.onBind(view);
				} else if (value == 5) {
					anim = new PageFlip(type, value);
					anim.onInit();
					anim.onBind(view);
				}else {
					anim = null;
				}

			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
