/*
 * Gives GLAnimation empty init, release, bind and value hooks, so subclasses override only the
 * callbacks they need.
 */
package com.norbelor.scene3d.animation3;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;

public class AnimationViewBase extends GLAnimation {

	public AnimationViewBase(int id, int type) {
		super(id, type);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onBind(BitmapSprite boundView) {

	}

	@Override
	public void applyValues(float... values) {

	}
}
