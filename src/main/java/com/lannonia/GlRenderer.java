/*
 * Runs GL work per frame. onDrawFrame either tears down shared GlMatrixManager state after a
 * destroy, or enables blending, deletes GL objects whose IDs were queued in GlMatrixManager lists,
 * steps a texture reload that spans several frames, draws the overlay listener and samples frame
 * times to set a quality level. onSurfaceCreated reloads shaders, lights and the frame-buffer
 * pool, and onSurfaceChanged rebuilds the camera frustum and eye distance for the new size. Once
 * 20 seconds have passed since the first frame, it switches the surface to render only on request.
 */
package com.lannonia;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.c.gfx.sprite.SpriteRenderer;
import com.platform.FrameBufferPool;
import com.bravotix.ShaderManager;
import com.gl.GlTextures;
import com.gl.IdRecycler;
import com.gl.ReloadRegistry;
import com.gl.TextureCache;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
final class GlRenderer implements GlSurfaceCallbacks, IdRecycler
{
    /**
     * Time of the last queued-delete pass. Passes run at most once per 1000 ms unless textures are
     * reloading.
     */
    private long lastCleanupMs;
    /**
     * Frame times summed in rounded 10 ms units. It is the divisor for averageFps.
     */
    private int frameSampleSum;
    private int averageFps;
    /**
     * Sum of per-frame estimates of 1000 / frame milliseconds.
     */
    private int fpsSum;
    
    /**
     * Drains three ID lists into the matching glDelete call. Each list is copied and cleared while
     * its own lock is held, so the unboxing and GL calls run outside the lock, and IDs added after
     * the copy wait for a later pass. The GL calls need the GL context to be current, which holds
     * when onDrawFrame calls this.
     */
    final void deleteQueuedBuffers()
    {
        int[] ids;
        ArrayList<Integer> idList;
        int idx;
        
        if (GlMatrixManager.framebufferIds.size() > 0)
        {
            synchronized (GlMatrixManager.framebufferIds)
            {
                // Copy and clear inside one lock, so no ID is both deleted here and left in the
                // shared list.
                idList = (ArrayList<Integer>) GlMatrixManager.framebufferIds.clone();
                GlMatrixManager.framebufferIds.clear();
            }
            
            ids = new int[idList.size()];
            idx = 0;
            
            for (Integer i : idList)
            {
                ids[idx] = i;
                ++idx;
            }
            
            idList.clear();
            // IDs queued in framebufferIds are deleted here as framebuffers.
            GLES20.glDeleteFramebuffers(ids.length, ids, 0);
        }
        
        if (GlMatrixManager.renderbufferIds.size() > 0)
        {
            synchronized (GlMatrixManager.renderbufferIds)
            {
                idList = (ArrayList<Integer>) GlMatrixManager.renderbufferIds.clone();
                GlMatrixManager.renderbufferIds.clear();
            }
            
            ids = new int[idList.size()];
            idx = 0;
            
            for (Integer i : idList)
            {
                ids[idx] = i;
                ++idx;
            }
            
            idList.clear();
            // IDs queued in renderbufferIds are deleted here as renderbuffers.
            GLES20.glDeleteRenderbuffers(ids.length, ids, 0);
        }
        
        if (GlMatrixManager.bufferObjectIds.size() > 0)
        {
            synchronized (GlMatrixManager.bufferObjectIds)
            {
                idList = (ArrayList<Integer>) GlMatrixManager.bufferObjectIds.clone();
                GlMatrixManager.bufferObjectIds.clear();
            }
            
            ids = new int[idList.size()];
            idx = 0;
            
            for (Integer i : idList)
            {
                ids[idx] = i;
                ++idx;
            }
            
            idList.clear();
            // IDs queued in bufferObjectIds are deleted here as buffer objects.
            GLES20.glDeleteBuffers(ids.length, ids, 0);
        }
    }
    
    /**
     * Same drain for textures, except GlTextures.releaseTextures is given the IDs before
     * glDeleteTextures frees them.
     */
    final void deleteQueuedTextures()
    {
        int[] ids;
        
        if (GlMatrixManager.pendingTextureIds.size() > 0)
        {
            ArrayList<Integer> idList;
            synchronized (GlMatrixManager.pendingTextureIds)
            {
                idList = (ArrayList<Integer>) GlMatrixManager.pendingTextureIds.clone();
                GlMatrixManager.pendingTextureIds.clear();
            }
            
            ids = new int[idList.size()];
            int idx = 0;
            
            for (Integer i : idList)
            {
                ids[idx] = i;
                ++idx;
            }
            
            idList.clear();
            GlTextures.releaseTextures(ids);
            
            if (ids.length > 0)
            {
                GLES20.glDeleteTextures(ids.length, ids, 0);
            }
        }
    }
    
    /**
     * Sets the model matrix to identity, marks the matrix stack as empty with index -1, flags the
     * model dirty and bumps the matrix version counter.
     */
    private void resetState()
    {
        android.opengl.Matrix.setIdentityM(GlMatrixManager.modelMatrix, 0);
        GlMatrixManager.matrixStackIndex = -1;
        GlMatrixManager.modelDirty = true;
        GlMatrixManager.bumpMatrixVersion();
    }
    
    @Override
    public void onDrawFrame(GL10 gl)
    {
        // A destroy request takes the whole frame. It releases GlMatrixManager, deletes every
        // queued GL object, drops the static scene, context, activity and handler references, then
        // clears the flag, and nothing is drawn.
        if (GlMatrixManager.isDestroyed)
        {
            GlMatrixManager.release();
            deleteQueuedBuffers();
            deleteQueuedTextures();
            GlMatrixManager.currentScene = null;
            GlMatrixManager.appContext = null;
            GlMatrixManager.activity = null;
            GlMatrixManager.mainHandler = null;
            GlMatrixManager.isDestroyed = false;
        }
        else
        {
            // A negative start time marks the fps window as not yet started. Once qualityMeasured
            // is set, it is never reopened.
            if (!GlMatrixManager.qualityMeasured && GlMatrixManager.fpsSampleStartTime < 0L)
            {
                GlMatrixManager.fpsSampleStartTime = System.currentTimeMillis();
                frameSampleSum = 0;
                fpsSum = 0;
            }
            
            long now = System.currentTimeMillis();
            
            try
            {
                // startTime is zeroed by onSurfaceCreated, so the first frame after it starts the
                // 20 second continuous-render timer checked below.
                if (GlMatrixManager.startTime == 0L)
                {
                    GlMatrixManager.startTime = now;
                }
                
                // enable blending
                GLES20.glEnable(GL10.GL_BLEND);
                // Blending for premultiplied alpha: the source color is added as is and the
                // destination is scaled by one minus source alpha.
                GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                
                // trigger texture recreation flow when debug is on
                if (GlMatrixManager.reloadingTextures && !ReloadRegistry.isPaused())
                {
                    // The isPaused check means the registry is paused and released once per
                    // reload, not on every frame of it.
                    ReloadRegistry.pause();
                    ReloadRegistry.releaseAll();
                }
                
                // process pending buffer/texture deletes
                if (GlMatrixManager.reloadingTextures || now - lastCleanupMs > 1000L)
                {
                    // While reloading, queued deletes run every frame, otherwise at most once per
                    // 1000 ms.
                    deleteQueuedBuffers();
                    deleteQueuedTextures();
                    lastCleanupMs = now;
                }
                
                // texture recreation in debug mode
                if (GlMatrixManager.reloadingTextures)
                {
                    // A reload spans several frames. The first frame recreates textures and
                    // returns, the second returns at once, and later frames call uploadPending
                    // until the cache is empty, then resume and reload the registry. Each return
                    // leaves the whole method, so the overlay, fps sampling and render-mode check
                    // are skipped on that frame. If recreateTextures throws, the same frame falls
                    // through to the upload.
                    if (GlMatrixManager.reloadFrameCount < 2)
                    {
                        try
                        {
                            ++GlMatrixManager.reloadFrameCount;
                            if (GlMatrixManager.reloadFrameCount == 1)
                            {
                                TextureCache.recreateTextures();
                            }
                            return;
                        }
                        catch (Exception ignored)
                        {
                            // continue
                        }
                    }
                    
                    TextureCache.uploadPending(gl, 30);
                    
                    if (!TextureCache.isEmpty())
                    {
                        return;
                    }
                    
                    GlMatrixManager.reloadingTextures = false;
                    ReloadRegistry.resume();
                    ReloadRegistry.reloadAll();
                }
                
                // render pending overlay scene
                if (GlMatrixManager.mOverLay != null)
                {
                    // The overlay starts from a fixed state: identity model matrix, cleared shader
                    // pool, one pushed matrix, reset sprite depth, and cleared color and depth
                    // buffers. Its exceptions are caught here, so fps sampling still runs.
                    resetState();
                    ShaderManager.clearPool();
                    
                    GlMatrixManager.pushMatrix();
                    SpriteRenderer.resetDepth();
                    GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    
                    try
                    {
                        SpriteRenderer.resetDepth();
                        ShaderManager.useColorShader();
                        GlMatrixManager.mOverLay.onDrawFrame();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                
                // sample frame times to estimate the average fps
                int frameTime = (int) (System.currentTimeMillis() - now);
                // A frame is sampled only after warmUpDelayMs from the window start and only if it
                // took at least 10 ms, which also keeps the 1000 / frameTime division away from
                // zero.
                if (!GlMatrixManager.qualityMeasured && System.currentTimeMillis() - GlMatrixManager.fpsSampleStartTime > GlMatrixManager.warmUpDelayMs && frameTime >= 10)
                {
                    if (GlMatrixManager.qualityLevel != -2)
                    {
                        GlMatrixManager.qualityLevel = -2;
                    }
                    
                    // Each frame adds its time in 10 ms units, rounded: 10 ms adds 1 and 26 ms
                    // adds 3. fpsSum adds 1000 / frameTime, and averageFps is the integer ratio of
                    // the two sums.
                    frameSampleSum = (frameTime + 4) / 10 + frameSampleSum;
                    fpsSum = 1000 / frameTime + fpsSum;
                    averageFps = fpsSum / frameSampleSum;
                    
                    // Sampling ends once more than 2000 ms have passed after the warm-up and the
                    // unit sum exceeds 40. The flag then stays set, so later frames skip both the
                    // window reset and the sampling.
                    if (System.currentTimeMillis() - GlMatrixManager.fpsSampleStartTime - GlMatrixManager.warmUpDelayMs > 2000L && frameSampleSum > 40)
                    {
                        GlMatrixManager.qualityMeasured = true;
                        GlMatrixManager.updateQualityLevel(averageFps);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any failure inside the frame is only printed, and the render-mode check below
                // still runs.
                ex.printStackTrace();
            }
            
            long sinceStart = now - GlMatrixManager.startTime;
            
            // Once more than 20000 ms have passed since startTime, every later frame logs and sets
            // render-when-dirty again, until onSurfaceCreated zeroes startTime.
            if (GlMatrixManager.startTime > 0L && 20000L < sinceStart && GlMatrixManager.renderSurface != null)
            {
                Log.d("GL.onDrawFrame", "try to setRenderMode to stop mode : " + sinceStart);
                GlMatrixManager.renderSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                GlMatrixManager.continuousRendering = false;
            }
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        GLES20.glViewport(0, 0, width, height);
        
        // Applied on every call: initialize already stores the display size in Camera, so the
        // first surface matches it and still needs the projection, and a rotated one needs it too.
        {
            // Every surface change records the calling thread's id as the main thread id.
            GlMatrixManager.mainThreadId = Thread.currentThread().getId();
            // Width over height. For example, 1080x1920 gives 0.5625, so orthoHalfHeight is
            // about 1.78.
            Camera.aspectRatio = (float) width / (float) height;
            Camera.orthoHalfHeight = 1.0f / Camera.aspectRatio;
            Camera.frustumHalfWidth = Camera.aspectRatio;
            Camera.frustumRight = Camera.aspectRatio;
            Camera.frustumHalfHeight = 1.0f;
            Camera.frustumTop = 1.0f;
            // RayPicker.pick hands these same Camera frustum and plane values to
            // Projection.computeRay, so touch rays follow whatever is set here.
            Camera.nearPlane = 2.0f;
            Camera.farPlane = 1000.0f;
            
            // Only a change in height counts as a resize. oldW and oldH are read before
            // setScreenSize, so the overlay is passed the previous size followed by the new one.
            if (Camera.screenHeight != height)
            {
                adjustCameraForAspect(width, height);
                int oldW = Camera.screenWidth;
                int oldH = Camera.screenHeight;
                Camera.setScreenSize(width, height);
                
                if (GlMatrixManager.mOverLay != null)
                {
                    GlMatrixManager.mOverLay.setViewport(oldW, oldH, width, height);
                }
            }
            
            Camera.applyFrustum();
            Camera.lookAtDefault();
        }
    }
    
    /**
     * Shifts the eye along Z by how far width / height departs from 0.5625. With 1080x1920 the
     * factor is 1 - 0.5625 / 0.5625 = 0, so there is no shift. With 1200x1920 it is 1 - 0.625 /
     * 0.5625 ≈ -0.111, so moveEyeZ gets 2 × -0.111 × (eyeZ - 2). Widths of 320 or less skip the
     * adjustment, and tablets taller than 1920 use 1.9 instead of 2.
     */
    private void adjustCameraForAspect(int width, int height)
    {
        if (width > 320)
        {
            Camera.resetEyeZ();
            float aspectRatio = 1.0f - (float) width * 1.0f / (float) height / 0.5625f;
            float eyeZShift = (Camera.getEyeZ() - 2.0f) * aspectRatio;
            
            if (Camera.isTablet)
            {
                if (height > 1920)
                {
                    Camera.moveEyeZ(1.9f * eyeZShift);
                }
                else
                {
                    Camera.moveEyeZ(2.0f * eyeZShift);
                }
            }
            else
            {
                Camera.moveEyeZ(2.0f * eyeZShift);
            }
        }
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // When the overlay already reports ready, SurfaceReadyTask is posted after 1000 ms. It
        // reads mOverLay when it runs, not now.
        if (GlMatrixManager.mOverLay != null && GlMatrixManager.mOverLay.isReady())
        {
            GlMatrixManager.postDelayed(new SurfaceReadyTask(this), 1000L);
        }
        
        // Zeroing startTime restarts the 20 second window, and the next onDrawFrame stamps the new
        // start. Continuous rendering is flagged as on again.
        GlMatrixManager.startTime = 0L;
        GlMatrixManager.continuousRendering = true;
        
        ShaderManager.registerDefaults();
        
        if (ShaderManager.getListener() != null)
        {
            // The listener is told of the program change after the default shaders are registered
            // and before all of them are reloaded.
            ShaderManager.getListener().onProgramChanged();
        }
        
        ShaderManager.reloadAll();
        LightSetup.reset();
        GlMatrixManager.mainThreadId = Thread.currentThread().getId();
        FrameBufferPool.releaseAll();
        
        // The pool is refilled only when it is enabled and holds no buffers after the release
        // above.
        if (FrameBufferPool.enabled && !FrameBufferPool.hasBuffers())
        {
            FrameBufferPool.fillPool();
        }
    }
    
    /**
     * IdRecycler callback that deletes the IDs at once on the calling thread, so it needs a
     * current GL context. A null array is ignored.
     */
    @Override
    public void deleteTextures(int[] ids)
    {
        if (ids != null)
        {
            GLES20.glDeleteTextures(ids.length, ids, 0);
        }
    }
}
