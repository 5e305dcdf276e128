/*
 * Holds global screen and camera state as static fields and converts between pixel and GL
 * coordinates. setScreenSize() must run first, because it derives the pixel-to-unit ratio and view
 * size that every conversion reads. The projection and look-at helpers pass the stored frustum,
 * ortho and eye values on to GlMatrixManager. lookAt() also records the eye position in
 * eyePositionBuffer.
 */
package com.lannonia;

import com.nio.BufferUtils;

import java.nio.FloatBuffer;

public class Camera {
   public static boolean isTablet;
   public static int screenWidth;
   public static int screenHeight;
   public static float unitScale;
   public static float scale;
   public static float topInset;
   public static float bottomInset;
   private static float unitsPerPixel;
   private static float halfScreenWidth;
   private static float viewWidth;
   private static float viewHeight;
   private static float eyeY = 0.0F;
   private static float eyeZ = 3.5589F;
   public static float frustumHalfWidth;
   public static float frustumRight;
   public static float frustumTop;
   public static float frustumHalfHeight;
   public static float nearPlane;
   public static float farPlane;
   public static float aspectRatio;
   public static float orthoHalfHeight;
   private static float[] eyePosition = new float[3];
   public static FloatBuffer eyePositionBuffer;
   public static int maxSize;
   public static float touchSlop;

   public static void resetEyeZ() {
      eyeZ = 3.5689F;
   }

   public static float getUnitsPerPixel() {
      return unitsPerPixel;
   }

   public static float getEyeZ() {
      return eyeZ;
   }

   public static void moveEyeZ(float offset) {
      eyeZ += offset;
   }

   public static float getViewHeight() {
      return viewHeight;
   }

   public static float getAvailableHeight() {
      // Example: a 1920-pixel screen with insets of 48 and 96 leaves 1776.
      return (float)screenHeight - topInset - bottomInset;
   }

   public static float getScreenWidth() {
      return (float)screenWidth;
   }

   public static void setBottomInset(float inset) {
      bottomInset = inset;
   }

   public static void setTopInset(float inset) {
      topInset = inset;
   }

   public static float getViewWidth() {
      return viewWidth;
   }

   public static float applyUnitScale(float valueInUnits) {
      return unitScale * valueInUnits;
   }

   public static float applyScale(float valueInUnits) {
      return scale * valueInUnits;
   }

   public static void applyFrustum() {
      GlMatrixManager.setFrustum(-frustumHalfWidth, frustumRight, -frustumHalfHeight, frustumTop, nearPlane, farPlane);
   }

   public static void applyOrtho() {
      // The x range of -1 to 1 matches the 2-unit viewWidth.
      GlMatrixManager.setOrtho(-1.0F, 1.0F, -orthoHalfHeight, orthoHalfHeight, nearPlane, farPlane);
   }

   public static void setScreenSize(int width, int height) {
      screenWidth = width;
      screenHeight = height;
      recalculateView();
   }

   // The view spans 2 GL units across the screen width.
   private static void recalculateView() {
      // Example: a 1080x1920 screen gives 1/540 units per pixel, a halfScreenWidth of 540 and a
      // viewHeight of about 3.556.
      unitsPerPixel = 2.0F / (float)screenWidth;
      halfScreenWidth = (float)screenWidth / 2.0F;
      viewWidth = 2.0F;
      viewHeight = pixelsToGl(screenHeight);
   }

   public static float toPixelX(float x) {
      // Shifts from the centred GL origin to the left edge before scaling; on a 1080-wide screen,
      // x 0 gives 540.
      return roundToPixels(viewWidth / 2.0F + x);
   }

   public static float toPixelY(float y) {
      // GL y grows upward and pixel y downward, so y is subtracted from the top half-height; on a
      // 1080x1920 screen, y 0 gives 960.
      return roundToPixels(viewHeight / 2.0F - y);
   }

   public static float toGlX(float x) {
      return unitsPerPixel * x - viewWidth / 2.0F;
   }

   public static float toGlY(float y) {
      // Inverse of toPixelY: pixel 0 maps to the top edge, viewHeight / 2.
      return viewHeight / 2.0F - unitsPerPixel * y;
   }

   public static int roundToPixels(float gl) {
      // Scales by half the screen width because the 2-unit view width spans screenWidth pixels.
      return Math.round(halfScreenWidth * gl);
   }

   public static float pixelsToGl(float pixels) {
      return unitsPerPixel * pixels;
   }

   public static void setEye(float x, float y, float z) {
      eyePosition[0] = x;
      eyePosition[1] = y;
      eyePosition[2] = z;
      // The buffer is reassigned from the three coordinates on every call.
      eyePositionBuffer = BufferUtils.createFloatBuffer(eyePosition);
   }

   public static void lookAtOffset(float x, float y, float z, float targetX, float targetY, float targetZ) {
      // Offsets are relative to the default eye at x 0, eyeY and eyeZ, and the up vector is always
      // +Y.
      lookAt(0.0F + x, eyeY + y, eyeZ + z, targetX, targetY, targetZ, 0.0F, 1.0F, 0.0F);
   }

   public static void lookAtDefault() {
      lookAtPoint(0.0F, eyeY, eyeZ);
   }

   public static void lookAtPoint(float x, float y, float z) {
      lookAt(x, y, z, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
   }

   public static void lookAt(float eyeX, float eyeY, float eyeZ, float targetX, float targetY, float targetZ, float upX, float upY, float upZ) {
      setEye(eyeX, eyeY, eyeZ);
      GlMatrixManager.setLookAt(eyeX, eyeY, eyeZ, targetX, targetY, targetZ, upX, upY, upZ);
   }
}
