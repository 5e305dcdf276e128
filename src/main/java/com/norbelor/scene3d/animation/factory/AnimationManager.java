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
 * Animator factory for style 261: type 1 gives a FlipEffect, 2 a BounceEffect and 4 a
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
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		// The view's existing animation with this id is reused, and only a new one is initialised
		// and bound. Any other type gives null.
		if (view.hasAnimationHostProvider()) {
            GLAnimation		anim		= view.getAnimationHostProvider().getAnimation(animatorId);
            if (anim == null) {
            	if(type == 1){
            		
            		FlipEffect folder = new FlipEffect(animatorId, type);
            		folder.onInit();
            		anim = folder;
            		anim.onBind(view);
            		
            	}else if(type == 2){
            		
            		BounceEffect bounce = new BounceEffect(animatorId, type);
            		bounce.onInit();
            		anim = bounce;
            		anim.onBind(view);
            		
            	}
            	else if(type == 4){
            		
            		RippleEffect rippleMove = new RippleEffect(animatorId, type);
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
