package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.move.FboPulseEffect;
import com.norbelor.scene3d.animation.move.FboSpinEffect;
import com.norbelor.scene3d.animation.move.RotateInEffect;

/**
 * Animator factory: value 1 gives RotateInEffect, 2 FboPulseEffect and 3 FboSpinEffect; other
 * values give null.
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
	public GLAnimation createAnimator(BitmapSprite view, int type, int value) {

		GLAnimation anim = null;

		switch (value) {

		case 1:

            // Only value 1 looks for an existing animation, and it returns null if one exists.
            // Values 2 and 3 always build a new one.
            if (view.getAnimationHostProvider().getAnimation(type) == null) {
            	anim = new RotateInEffect(type,value);
            	anim.onInit();
            	anim.onBind(view);
            }

			break;
		case 2:

			anim = new FboPulseEffect(type, value);
			anim.onInit();
			anim.onBind(view);

			break;
		case 3:

			anim = new FboSpinEffect(type, value);
			anim.onInit();
			anim.onBind(view);

			break;

		default:
			break;
		}

		return anim;

	}

}
