/*
 * Off-screen render target made of an RGBA texture and a 16-bit depth renderbuffer, allocated by
 * allocate() on a thread with a current GL context. beginAt() pushes a record onto RecordPool,
 * binds and clears this buffer, and sets the viewport. endPass() returns to the enclosing record,
 * or to the default framebuffer and full screen. After a failed allocate() or a release(), the ids
 * are 0 and both calls do nothing. release() hands the ids to GlMatrixManager instead of deleting
 * them here.
 */
package com.platform;

import android.opengl.GLES20;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.lannonia.Record;
import com.lannonia.RecordPool;

public class FrameBuffer {
   private int textureId;
   private int framebufferId;
   private int renderbufferId;
   private int savedFramebuffer;
   private int stackDepth;
   private int clipWidth;
   private int clipHeight;
   private int width = 0;
   private int height = 0;

   public FrameBuffer(int width, int height) {
      this.width = width;
      this.height = height;
      this.setClipSize(width, height);
   }

   public void setClipSize(int clipWidth, int clipHeight) {
      // Equal sizes are accepted, so the constructor's call with the full size always passes.
      if(clipWidth > this.width) {
         throw new IllegalArgumentException("The clip width must less than fbowidth, so setClip() fail, width " + clipWidth + ",fbowidth " + this.width);
      } else if(clipHeight > this.height) {
         throw new IllegalArgumentException("The height width must less than fboheight, so setClip() fail, height " + clipHeight + ",fboheight " + this.height);
      } else {
         this.clipWidth = clipWidth;
         this.clipHeight = clipHeight;
      }
   }

   public int getTextureId() {
      return this.textureId;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public int getClipWidth() {
      return this.clipWidth;
   }

   public int getClipHeight() {
      return this.clipHeight;
   }

   public void allocate() {
      int[] intArray = new int[1];
      // Saves the current binding so it can be restored at the end, whether allocation succeeds or
      // fails.
      GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, intArray, 0);
      int framebuffer = intArray[0];
      GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, intArray, 0);
      // Both sides are capped at the renderbuffer limit; for example, a limit of 2048 turns
      // 1080x2400 into 1080x2048.
      this.width = Math.min(intArray[0], this.width);
      this.height = Math.min(intArray[0], this.height);
      GLES20.glGenFramebuffers(1, intArray, 0);
      this.framebufferId = intArray[0];
      GLES20.glGenTextures(1, intArray, 0);
      this.textureId = intArray[0];
      GLES20.glGenRenderbuffers(1, intArray, 0);
      this.renderbufferId = intArray[0];
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
      // Null pixel data allocates texture storage without uploading anything; linear filtering and
      // edge clamping are then set.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
      GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferId);
      GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, this.height);
      GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferId);
      // Incomplete framebuffer: free everything and leave the ids at 0.
      if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
         intArray[0] = this.framebufferId;
         GLES20.glDeleteFramebuffers(1, intArray, 0);
         this.framebufferId = 0;
         intArray[0] = this.renderbufferId;
         GLES20.glDeleteRenderbuffers(1, intArray, 0);
         this.renderbufferId = 0;
         intArray[0] = this.textureId;
         GLES20.glDeleteTextures(1, intArray, 0);
         this.textureId = 0;
      }

      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
   }

   // Offsets the viewport so that the given screen position lands at the buffer origin (GL y axis points up).
   public void beginAt(float x, float y) {
      // Example: on a 1080x1920 screen with a buffer height of 1920, position (100, 200) gives a
      // viewport at (-100, 200) of size 1080x1920.
      this.beginPass(-Math.round(x), -(Camera.screenHeight - (Math.round(y) + this.height)), Camera.screenWidth, Camera.screenHeight);
   }

   private void beginPass(int sourceLeft, int sourceTop, int sourceWidth, int sourceHeight) {
      if(this.framebufferId != 0) {
         // The value push() returns is kept in stackDepth as the level endPass() unwinds to.
         this.stackDepth = RecordPool.push(this.framebufferId, sourceLeft, sourceTop, sourceWidth, sourceHeight);
         int[] intArray = new int[1];
         // Unbinding the 2D texture first keeps this buffer's own texture from staying bound for
         // sampling while it is drawn into.
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
         GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, intArray, 0);
         this.savedFramebuffer = intArray[0];
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
         // Each pass starts from cleared color and depth buffers.
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
         GLES20.glViewport(sourceLeft, sourceTop, sourceWidth, sourceHeight);
      }
   }

   public void endPass() {
      if(this.framebufferId != 0) {
         // Pops this pass's record and any record pushed above it, so an inner pass left open is
         // discarded too.
         while(this.stackDepth >= 0 && RecordPool.topIndex() >= this.stackDepth) {
            RecordPool.pop();
         }

         // The next record down is the enclosing target; it is popped to read it and pushed back
         // so it stays current for its own endPass().
         Record record = RecordPool.pop();
         if(record == null) {
            // A null record means there is no enclosing pass, so drawing returns to the default
            // framebuffer and the full screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, Camera.screenWidth, Camera.screenHeight);
         } else {
            RecordPool.push(record.framebufferId, record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, record.framebufferId);
            GLES20.glViewport(record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
         }

      }
   }

   public void release() {
      if(this.framebufferId != 0) {
         // Ids are zeroed after they are handed off, so a second release() does nothing.
         GlMatrixManager.addFramebufferId(this.framebufferId);
         this.framebufferId = 0;
      }

      if(this.renderbufferId != 0) {
         GlMatrixManager.addRenderbufferId(this.renderbufferId);
         this.renderbufferId = 0;
      }

      if(this.textureId != 0) {
         GlMatrixManager.addPendingId(this.textureId);
         this.textureId = 0;
      }

   }
}
