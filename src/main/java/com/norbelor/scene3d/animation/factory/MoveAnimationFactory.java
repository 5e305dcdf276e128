package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.move.FboPulseEffect;
import com.norbelor.scene3d.animation.move.FboSpinEffect;
import com.norbelor.scene3d.animation.move.RotateInEffect;

/**
 * Animator factory: type 1 gives RotateInEffect, 2 FboPulseEffect and 3 FboSpinEffect; other
 * types give null.
 */
public class MoveAnimationFactory  implements AnimatorFactory{

	private static MoveAnimationFactory instance;

	public static MoveAnimationFactory getInstance(){
		if(instance==null){
			instance=new MoveAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {

		GLAnimation anim = null;

		switch (type) {

		case 1:

            // Only type 1 looks for an existing animation, and it returns null if one exists.
            // Types 2 and 3 always build a new one.
            if (view.getAnimationHostProvider().getAnimation(animatorId) == null) {
            	anim = new RotateInEffect(animatorId,type);
            	anim.onInit();
            	anim.onBind(view);
            }

			break;
		case 2:

			anim = new FboPulseEffect(animatorId, type);
			anim.onInit();
			anim.onBind(view);

			break;
		case 3:

			anim = new FboSpinEffect(animatorId, type);
			anim.onInit();
			anim.onBind(view);

			break;

		default:
			break;
		}

		return anim;

	}

}
