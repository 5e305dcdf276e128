package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.fade.ZoomView;

/**
 * Animator factory with a single effect: only value 0 gives a ZoomView.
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
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(type);
			
			if (anim == null) {

				// Any other value leaves anim null, which skips onInit and onBind and is returned.
				switch (value) {

				case 0:
					anim = new ZoomView(type, value);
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
