package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.shatter.FadeEffect;
import com.norbelor.scene3d.anim.shatter.FboCaptureEffect;
import com.norbelor.scene3d.anim.shatter.RandomSlideView;
import com.norbelor.scene3d.anim.shatter.SlideView;

/**
 * Animator factory: value 1 gives SlideView, 2 RandomSlideView, 3 FboCaptureEffect and 4
 * FadeEffect; other values give null.
 */
public class SlideFadeAnimationFactory implements AnimatorFactory {

	private static SlideFadeAnimationFactory instance;

	public static SlideFadeAnimationFactory getInstance() {
		if (instance == null) {
			instance = new SlideFadeAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(type);
			// Creation happens only when the view holds no animation of this type, so the value is
			// ignored for an existing one.
			if (anim == null) {

				if(value == 1){
					
					SlideView slide = new SlideView(type, value);
					// Each new effect is initialised before it is bound to the view.
					slide.onInit();
					anim = slide;
					anim.onBind(view);
					
				}else if(value == 2){
					
					RandomSlideView slide = new RandomSlideView(type,value);
					slide.onInit();
					anim = slide;
					anim.onBind(view);
					
				}else if(value == 3){
					
					FboCaptureEffect fboCapture = new FboCaptureEffect(type,value);
					fboCapture.onInit();
					anim = fboCapture;
					anim.onBind(view);
					
				}else if(value == 4){
					
					FadeEffect fade = new FadeEffect(type,value);
					fade.onInit();
					anim = fade;
					anim.onBind(view);
					
				}else{
					anim = null;
				}
			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
