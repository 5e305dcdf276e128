/*
 * Mutable three-float vector. set and setDifference overwrite this instance, while scale returns a
 * new vector and leaves this one unchanged. ZERO and temp are shared static instances, so writing
 * to either changes it for every user.
 */
package com.zenveza;

public class Vector3
{
   public float x, y, z;

   public Vector3 () {}

   @Override
   public String toString(){
	   return x + "," + y + "," +z;
   }
   
   public Vector3 (float x, float y, float z)
   {
      set (x, y, z);
   }

   public void set (float x, float y, float z)
   {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public final void setDifference (Vector3 a, Vector3 b)
   {
      x = a.x-b.x;
      y = a.y-b.y;
      z = a.z-b.z;
   }

   
   public Vector3 scale (float scalar)
   {
      return new Vector3 (scalar*x, scalar*y, scalar*z);
   }

   /**
    * A zero-length vector divides 0 by 0 here, which leaves every component NaN.
    */
   public void normalize ()
   {
      float length = (float) Math.sqrt (x*x+y*y+z*z);
      x /= length;
      y /= length;
      z /= length;
   }
   
   public static Vector3 ZERO = new Vector3 ();

   /** Scratch vector for GlMatrixManager.rotateToward. */
   public static Vector3 temp = new Vector3 ();
}
