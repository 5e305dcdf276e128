package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.alpha.BounceEffect;
import com.norbelor.scene3d.animation.alpha.FlipEffect;
import com.norbelor.scene3d.animation.alpha.RippleEffect;
import com.norbelor.scene3d.factory.ViewFactory;

/**
 * Animator factory for style 261: value 1 gives a FlipEffect, 2 a BounceEffect and 4 a
 * RippleEffect.
 */
public class AnimationManager implements AnimatorFactory{
	
	private static AnimationManager instance;
	
	public static AnimationManager getInstance(){
		if(instance==null){
			instance=new AnimationManager();
		}
		return instance;
	}

	/** Registers this factory for style 261 just long enough to apply the value to the view's animation. */
	public void setValue(BitmapSprite view, int value) {
		
		// This factory is registered just before applyAnimation and removed right after it, so the
		// registration covers only this call.
		boolean registeredHere = false;
		if(!AnimatorRegistry.isRegistered(261)){
            AnimatorRegistry.register(261,this);
            registeredHere = true;
    	}
		
		GLAnimation anim = ViewFactory.applyAnimation(view, 261, 1);
		// A null result means nothing was built or found, so no animation starts; the registration
		// is still removed below.
		if(anim!=null)
		{
			anim.setValues(new float[]{value});
			view.getAnimationHostProvider().startAnimation(261);
		}
		
		/** unregister animation only if this call registered it*/
		if(registeredHere){
			AnimatorRegistry.unregister(261);
		}
    	
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {
		// The view's existing animation of this type is reused, and only a new one is initialised
		// and bound. Any other value gives null.
		if (view.hasAnimationHostProvider()) {
            GLAnimation		anim		= view.getAnimationHostProvider().getAnimation(type);
            if (anim == null) {
            	if(value == 1){
            		
            		FlipEffect folder = new FlipEffect(type, value);
            		folder.onInit();
            		anim = folder;
            		anim.onBind(view);
            		
            	}else if(value == 2){
            		
            		BounceEffect bounce = new BounceEffect(type, value);
            		bounce.onInit();
            		anim = bounce;
            		anim.onBind(view);
            		
            	}
            	else if(value == 4){
            		
            		RippleEffect rippleMove = new RippleEffect(type, value);
            		rippleMove.onInit();
            		anim = rippleMove;
            		anim.onBind(view);
            		
            	}

            }
            return anim;
        } else {
            throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
        }
	}

}
