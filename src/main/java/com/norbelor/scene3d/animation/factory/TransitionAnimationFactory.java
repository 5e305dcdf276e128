package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.transition.FadeZoomAnimationBase;
import com.norbelor.scene3d.anim.transition.FadeZoomAnimationView;
import com.norbelor.scene3d.anim.transition.SlideTransitionAnimation;
import com.norbelor.scene3d.anim.transition.SpinAnimationView;

/**
 * Animator factory: type 1 gives FadeZoomAnimationBase, 2 FadeZoomAnimationView, 3
 * SpinAnimationView and 4 SlideTransitionAnimation.
 */
public class TransitionAnimationFactory implements AnimatorFactory{

	
	private static TransitionAnimationFactory instance;

	public static TransitionAnimationFactory getInstance() {
		if (instance == null) {
			instance = new TransitionAnimationFactory();
		}
		return instance;
	}
	
	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		
		if (view.hasAnimationHostProvider()) {
			
            GLAnimation		anim		= view.getAnimationHostProvider().getAnimation(animatorId);
            
            // The type only matters when the view holds no animation with this id; an existing
            // one is returned unchanged.
            if (anim == null) {
            	
            	switch (type) {

				case 1:
					anim = new FadeZoomAnimationBase(animatorId, type);
					break;
				case 2:
					anim = new FadeZoomAnimationView(animatorId, type);
					break;
				case 3:
					anim = new SpinAnimationView(animatorId,type);
					break;
				case 4:
					anim = new SlideTransitionAnimation(animatorId, type);
					break;
				default:
					break;
				}
            	
            	// Types outside 1 to 4 leave anim null, and null is returned without init or
            	// bind.
            	if(anim!=null){
            		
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
