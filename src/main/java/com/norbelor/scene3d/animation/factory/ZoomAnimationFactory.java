package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.fade.ZoomView;

/**
 * Animator factory with a single effect: only type 0 gives a ZoomView.
 */
public class ZoomAnimationFactory implements AnimatorFactory {

	private static ZoomAnimationFactory instance;

	public static ZoomAnimationFactory getInstance() {
		if (instance == null) {
			instance = new ZoomAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			
			if (anim == null) {

				// Any other type leaves anim null, which skips onInit and onBind and is returned.
				switch (type) {

				case 0:
					anim = new ZoomView(animatorId, type);
					break;
				default:
					break;
				}

				if( anim != null){
					anim.onInit();
					anim.onBind(view);
				}
			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}
}
