/*
 * Creates effects from the shatter package on demand for a BitmapSprite, through the
 * AnimatorFactory interface and a lazily built shared instance. createAnimator reads any animation
 * the view's host provider already holds under animatorId and builds a new one only when there is
 * none. A view without a host provider throws IllegalArgumentException rather than yielding null,
 * so a null result always means no held animation and a type outside 1 to 6. The PageFlipEffect,
 * PageCurlEffect and BounceEffect used here are the shatter-package classes, not the like-named
 * ones imported by other factories.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.shatter.BounceEffect;
import com.norbelor.scene3d.anim.shatter.ShatterAnimation;
import com.norbelor.scene3d.anim.shatter.PageCurlEffect;
import com.norbelor.scene3d.anim.shatter.PageFlipEffect;
import com.norbelor.scene3d.anim.shatter.SplashOverlay;
import com.norbelor.scene3d.anim.shatter.TiltEffect;

/**
 * Animator factory: type 1 gives TiltEffect, 2 PageFlipEffect, 3 PageCurlEffect, 4
 * BounceEffect, 5 SplashOverlay and 6 ShatterAnimation.
 */
public class ShatterAnimationFactory implements AnimatorFactory{
	
	/**
	 * Single shared factory, made on the first getInstance call and reused afterwards.
	 */
	private static ShatterAnimationFactory instance;

	public static ShatterAnimationFactory getInstance(){
		if(instance==null){
			instance=new ShatterAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		
        if (view.hasAnimationHostProvider()) {
        	
            // The lookup key is animatorId alone, and type plays no part in finding an existing
            // animation: if a TiltEffect is already held under id 7, a later call with id 7 and
            // type 6 returns that TiltEffect.
            GLAnimation				anim		= view.getAnimationHostProvider().getAnimation(animatorId);
            
            // A view that already holds an animation with this id gets it back unchanged, whatever
            // the type.
            if (anim == null) {
                // Types outside 1 to 6 fall through with anim still null. Each new effect is
                // initialised before binding.
                if (type == 1) {
                    anim = new TiltEffect(animatorId, type);
                    anim.onInit();
                    anim.onBind(view);
                } else if (type == 2) {
                    anim = new PageFlipEffect(animatorId, type);
                    anim.onInit();
                    anim.onBind(view);
                }else if (type == 3) {
                    anim = new PageCurlEffect(animatorId, type);
                    anim.onInit();
                    anim.onBind(view);
                }else if (type == 4) {
                    anim = new BounceEffect(animatorId, type);
                    anim.onInit();
                    anim.onBind(view);
                }else if (type == 5) {
                    anim = new SplashOverlay(animatorId, type);
                    anim.onInit();
                    anim.onBind(view);
                }else if (type == 6) {
                    anim = new ShatterAnimation(animatorId, type);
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
