/*
 * Eases the Scroller animations. With tension 0 the curve is (t - 1)³ + 1, so at half the time
 * 87.5% of the distance is covered.
 */
package com.norbelor.launcher.paging;

import android.view.animation.Interpolator;

class ScrollInterpolator implements Interpolator {
   private float tension = 0.0F;

   public ScrollInterpolator() {
   }

   @Override
   public float getInterpolation(float input) {
      float shifted = input - 1.0F;
      return (shifted * (this.tension + 1.0F) + this.tension) * (shifted * shifted) + 1.0F;
   }
}
