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
 * Animator factory: value 1 gives TiltEffect, 2 PageFlipEffect, 3 PageCurlEffect, 4
 * BounceEffect, 5 SplashOverlay and 6 ShatterAnimation.
 */
public class ShatterAnimationFactory implements AnimatorFactory{
	
	private static ShatterAnimationFactory instance;

	public static ShatterAnimationFactory getInstance(){
		if(instance==null){
			instance=new ShatterAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		
        // A view without an animation host provider throws IllegalArgumentException instead of
        // returning null.
        if (view.hasAnimationHostProvider()) {
        	
            GLAnimation				anim		= view.getAnimationHostProvider().getAnimation(type);
            
            // A view that already holds an animation of this type gets it back unchanged, whatever
            // the value.
            if (anim == null) {
                // Values outside 1 to 6 fall through with anim still null. Each new effect is
                // initialised before binding.
                if (value == 1) {
                    anim = new TiltEffect(type, value);
                    anim.onInit();
                    anim.onBind(view);
                } else if (value == 2) {
                    anim = new PageFlipEffect(type, value);
                    anim.onInit();
                    anim.onBind(view);
                }else if (value == 3) {
                    anim = new PageCurlEffect(type, value);
                    anim.onInit();
                    anim.onBind(view);
                }else if (value == 4) {
                    anim = new BounceEffect(type, value);
                    anim.onInit();
                    anim.onBind(view);
                }else if (value == 5) {
                    anim = new SplashOverlay(type, value);
                    anim.onInit();
                    anim.onBind(view);
                }else if (value == 6) {
                    anim = new ShatterAnimation(type, value);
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
