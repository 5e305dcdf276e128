/*
 * Holds process-wide static animation switches. activate sets active and, when the switch is
 * enabled and mode is nonzero, forces mode 1 and derives the duration. deactivate only clears
 * active.
 */
package com.norbelor.launcher.paging.config;

public class PageAnimationConfig {
   static boolean active = false;
   private static boolean enabled = true;
   static int mode = 0;
   private static long startTime = -1L;
   private static long duration = 250L;
   private static long defaultDuration = 250L;
   public static float speedScale = 1.0F;
   private static boolean paused = false;
   private static boolean locked = false;
   private static boolean disabled = false;

   public static void activate() {
      active = true;
      if(enabled && mode != 0) {
         mode = 1;
         applyDuration();
      }

   }

   public static void deactivate() {
      active = false;
   }

   private static void applyDuration() {
      if(mode == 1) {
         mode = 1;
         // speedScale is clamped to 0..1 first, then the duration is (1 - scale) × 250 ms. For
         // example, 0.2 gives 200 ms, and startTime is reset to -1.
         duration = (long)((1.0F - clamp(speedScale, 0.0F, 1.0F)) * 250.0F);
         startTime = -1L;
      }

   }

   private static float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(value, max));
   }
}
