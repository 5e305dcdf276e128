/*
 * Produces slide, random slide, capture and fade animations for a sprite through the
 * AnimatorFactory interface, shared through one lazily created instance. createAnimator checks the
 * view's animation host provider under animatorId first and builds a new animation only when
 * nothing is found, initialising it and binding it to the view. A view with no host provider
 * throws IllegalArgumentException.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.shatter.FadeEffect;
import com.norbelor.scene3d.anim.shatter.FboCaptureEffect;
import com.norbelor.scene3d.anim.shatter.RandomSlideView;
import com.norbelor.scene3d.anim.shatter.SlideView;

/**
 * Animator factory: type 1 gives SlideView, 2 RandomSlideView, 3 FboCaptureEffect and 4
 * FadeEffect; other types give null.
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
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			// Creation happens only when the view holds no animation with this id, so the type is
			// ignored for an existing one.
			if (anim == null) {

				if(type == 1){
					
					SlideView slide = new SlideView(animatorId, type);
					slide.onInit();
					anim = slide;
					anim.onBind(view);
					
				}else if(type == 2){
					
					// Types 1 and 2 both name their local slide, but the names sit in separate
					// blocks, so they hold different classes: SlideView for type 1 and
					// RandomSlideView here.
					RandomSlideView slide = new RandomSlideView(animatorId,type);
					slide.onInit();
					anim = slide;
					anim.onBind(view);
					
				}else if(type == 3){
					
					FboCaptureEffect fboCapture = new FboCaptureEffect(animatorId,type);
					fboCapture.onInit();
					anim = fboCapture;
					anim.onBind(view);
					
				}else if(type == 4){
					
					FadeEffect fade = new FadeEffect(animatorId,type);
					fade.onInit();
					anim = fade;
					anim.onBind(view);
					
				}else{
					// anim is already null on this path, so an unmatched type returns null.
					anim = null;
				}
			}
			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
