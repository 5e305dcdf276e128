/*
 * Builds a GLAnimation of a given type for a sprite and pass.
 */
package com.evtadex.engine.animation.factory;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;

public interface AnimatorFactory {
   GLAnimation createAnimator(BitmapSprite hostView, int type, int pass);
}
