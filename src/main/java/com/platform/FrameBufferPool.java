/*
 * Static pool of screen-width frame buffers handed out in rotation, filled by fillPool() and torn
 * down by releaseAll().
 */
package com.platform;

import com.lannonia.Camera;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameBufferPool {
   private static int poolIndex = 0;
   public static ArrayList pool = new ArrayList();
   public static boolean enabled = true;

   public static void releaseAll() {
      Iterator iterator = pool.iterator();

      while(iterator.hasNext()) {
         FrameBuffer fbo = (FrameBuffer)iterator.next();
         fbo.release();
      }

      pool.clear();
      // Starts the rotation from the first buffer after a refill.
      poolIndex = 0;
   }

   // Hands out the pooled buffers round-robin.
   public static FrameBuffer nextBuffer() {
      FrameBuffer buffer;
      if(hasBuffers()) {
         // With three buffers the index runs 0, 1, 2, 0.
         buffer = (FrameBuffer)pool.get(poolIndex);
         poolIndex = (poolIndex + 1) % pool.size();
      } else {
         buffer = null;
      }

      return buffer;
   }

   public static boolean hasBuffers() {
      return pool != null && pool.size() > 0;
   }

   public static void fillPool() {
      // The height is the larger of maxSize and the screen height. Each call adds three more
      // buffers without clearing the pool, and allocate() needs a current GL context.
      int fboHeight = Math.max(Camera.maxSize, Camera.screenHeight);
      int size = 3;

      for(int i = 0; i < size; ++i) {
         FrameBuffer buffer = new FrameBuffer(Camera.screenWidth, fboHeight);
         buffer.allocate();
         pool.add(buffer);
      }

   }
}
