/*
 * Builds stack and sprite animations from the blink package for a BitmapSprite through the
 * AnimatorFactory interface, using one lazily created shared instance. createAnimator never calls
 * getAnimation on the host provider; it only checks that the view has a provider. The accepted
 * types are 1 and the block 257 to 259, so any other value, including 2 to 256, gives null.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.blink.AlternatingStack;
import com.norbelor.scene3d.animation.blink.AnimatedSpriteView;
import com.norbelor.scene3d.animation.blink.FolderScrollView;
import com.norbelor.scene3d.animation.blink.SlidingStack;

/**
 * Animator factory: type 1 gives AnimatedSpriteView, 257 FolderScrollView, 258 AlternatingStack
 * and 259 SlidingStack.
 */
public class StackAnimationFactory implements AnimatorFactory {

	private static StackAnimationFactory instance;

	public static StackAnimationFactory getInstance() {
		if (instance == null) {
			instance = new StackAnimationFactory();
		}
		return instance;
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		
		// Nothing is read from the provider, but a view without one still throws
		// IllegalArgumentException below instead of getting an animation.
		if (view.hasAnimationHostProvider()) {
			
			// No existing animation is looked up here, so every call with a known type builds and
			// binds a new one.
			GLAnimation anim = null;

			if (type == 1) {

				AnimatedSpriteView animSprite = new AnimatedSpriteView(animatorId, type);
				animSprite.onInit();
				anim = animSprite;
				anim.onBind(view);

			} else if (type == 257) {

				FolderScrollView folderScroll = new FolderScrollView(animatorId, type);
				folderScroll.onInit();
				anim = folderScroll;
				anim.onBind(view);

			} else if (type == 258) {

				AlternatingStack altStack = new AlternatingStack(animatorId, type);
				altStack.onInit();
				anim = altStack;
				anim.onBind(view);

			} else if (type == 259) {

				SlidingStack slideStack = new SlidingStack(animatorId, type);
				slideStack.onInit();
				anim = slideStack;
				anim.onBind(view);

			} else {

				// anim is already null here, so an unmatched type such as 2 returns null.
				anim = null;

			}

			return anim;
		} else {
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}

	}

}
