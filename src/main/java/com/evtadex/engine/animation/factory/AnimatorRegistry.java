/*
 * Static table mapping integer animation types to factories; create() looks up the factory to
 * build an animation for a sprite.
 */
package com.evtadex.engine.animation.factory;

import android.util.SparseArray;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;

public class AnimatorRegistry {
   private static SparseArray factories = new SparseArray(6);

   public static void register(int type, AnimatorFactory factory) {
      // SparseArray.append keeps keys sorted and replaces an existing entry, so registering a type
      // again overrides the old factory.
      factories.append(type, factory);
   }

   public static void unregister(int type) {
      factories.remove(type);
   }

   public static boolean isRegistered(int type) {
      return factories.indexOfKey(type) >= 0;
   }

   public static GLAnimation create(BitmapSprite hostView, int type, int pass) {
      // The type is checked before the host, so an unknown type is reported even when hostView is
      // null.
      AnimatorFactory factory = (AnimatorFactory)factories.get(type);
      if(factory == null) {
         throw new IllegalArgumentException("Can\'t find the AnimationWorker instance of the type :" + type);
      } else if(hostView == null) {
         throw new IllegalArgumentException("The hostview can\'t be null,for the animation type:" + type);
      } else {
         return factory.createAnimator(hostView, type, pass);
      }
   }
}
