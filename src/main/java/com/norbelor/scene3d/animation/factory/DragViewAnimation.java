package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.FocusFrame;
import com.norbelor.scene3d.anim.GlowIcon;
import com.norbelor.scene3d.anim.IconHighlight;
import com.norbelor.scene3d.anim.ShadowIcon;
import com.norbelor.scene3d.factory.ViewFactory;

/**
 * Animator factory for style 262: type 0 gives GlowIcon, 1 FocusFrame, 2 ShadowIcon and 3
 * IconHighlight.
 */
public class DragViewAnimation implements AnimatorFactory{

	private static DragViewAnimation instance = null;

	public static DragViewAnimation getInstance() {

		if (instance == null) {
			instance = new DragViewAnimation();
		}
		return instance;
	}

	/**
	 * Stops whatever animation is current on the view's host provider, not only the style 262 one.
	 */
	public void stop(BitmapSprite view){
		
		view.getAnimationHostProvider().stopCurrent();
		
	}
	
	
	/** Registers this factory for style 262 just long enough to apply the value to the view's animation. */
	public void start(BitmapSprite view, int value) {

		// This factory is registered only around the applyAnimation call below, then removed
		// again.
		if(!AnimatorRegistry.isRegistered(262)){
            AnimatorRegistry.register(262,this);
    	}
		
		GLAnimation anim = ViewFactory.applyAnimation(view, 262, value);
		
		if (anim != null) {
			anim.setValues(new float[] { value });
			view.getAnimationHostProvider().startAnimation(262);
		}

		/** unregister animation Even if need not to unregister */
		AnimatorRegistry.unregister(262);
	}
	
	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if (view.hasAnimationHostProvider()) {
			GLAnimation anim = view.getAnimationHostProvider().getAnimation(animatorId);
			
			if(anim==null){
				
				// An existing animation is returned as it is. Otherwise a type outside 0 to 3
				// leaves anim null.
				switch (type) {

					case 0:
						anim = new GlowIcon(animatorId, type);
						break;
					case 1:
						anim = new FocusFrame(animatorId, type);
						break;
					case 2:
						anim = new ShadowIcon(animatorId, type);
						break;
					case 3:
						anim = new IconHighlight(animatorId, type);
						break;
					default:
						break;
				}
				
				// onInit runs before onBind, and only for a newly created animation.
				if(anim!=null){
					anim.onInit();
					anim.onBind(view);
				}else{
					anim=null;
				}
				
			}
			
			return anim;
			
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
	}

}
