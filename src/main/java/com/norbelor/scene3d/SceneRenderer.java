/*
 * Drives the 3D scene: it owns one SceneView sized to the camera screen, draws it each frame,
 * forwards touches to it and lays it out on viewport changes. It also pauses, resumes or tears
 * down the scene with the host. Captures are requested through requestCapture and served on the
 * next onDrawFrame, which reads back the freshly drawn frame buffer and hands the bitmap to the
 * callback. The capture flag and callback are only read or written together under this object's
 * lock.
 */
package com.norbelor.scene3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.lannonia.RenderListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchInterceptor;
import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.themes.plugin.IPluginService;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.SceneView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneRenderer implements RenderListener, TouchInterceptor {
    private SceneView sceneLayout;
    /**
     * Set by requestCapture and cleared by onDrawFrame, always inside synchronized(this) together
     * with captureCallback.
     */
    private AtomicBoolean captureRequested = new AtomicBoolean(false);
    private IPluginService.OnCaptureCallback captureCallback;
    
    public SceneRenderer(Context context) {
        sceneLayout = new SceneView(context);
        sceneLayout.layout(0.0F, 0.0F, Camera.screenWidth, Camera.screenHeight);
    }
    
    /**
     * Draws one frame. The capture callback is cleared when taken so it fires only once. A request
     * made with a null callback is consumed without capturing.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame() {
        if (sceneLayout != null) {
            sceneLayout.onDraw();
            // a pending capture is taken right after the frame has been drawn
            IPluginService.OnCaptureCallback callback = null;
            // The lock pairs with requestCapture so the flag and callback are taken as one; the
            // slow pixel read happens outside it.
            synchronized (this) {
                if (captureRequested.get()) {
                    captureRequested.set(false);
                    callback = captureCallback;
                    captureCallback = null;
                }
            }
            if (callback != null) {
                Bitmap bitmap = captureBitmap();
                callback.onCaptureScreen(bitmap);
            }
        }
    }
    
    @Override
    public void releaseScene() {
        if (sceneLayout != null) {
            // The launcher is resumed before the scene's icons are freed.
            if (AppState.launcher != null) {
                AppState.launcher.resume();
            }
            
            // Frees each child icon bitmap in the scroll handler and empties folder contents. Any
            // exception here is printed and ends the loop, but onDestroy below still runs.
            try {
                ArrayList<GLBaseView> list = sceneLayout.scrollHandler.mChildGLViews;
                for (GLBaseView child : list) {
                    GlAppInfo appInfo = (GlAppInfo) child.getTag();
                    Bitmap bitmap = appInfo.getItemInfo().icon;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The icon field is nulled even when the bitmap was already recycled, so no
                    // later reader gets it from this item.
                    appInfo.getItemInfo().icon = null;
                    if (appInfo.getItemInfo() instanceof FolderInfo) {
                        FolderInfo folderInfo = (FolderInfo) appInfo.getItemInfo();
                        folderInfo.clearContents();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sceneLayout.onDestroy();
        }
    }

    /**
     * Pause and resume both do nothing when there is no scene.
     */
    public void pauseContent(){
    	 if (sceneLayout != null) {
          sceneLayout.pauseContent();
     }
    }
    
 public void resume() {
     if (sceneLayout != null) {
         sceneLayout.resumeContent();
     }
 }

    @Override
    public void onPressChanged(boolean press) {
    }

    @Override
    public boolean onTouchDispatch(TouchEvent event) {
        if (sceneLayout != null) {
            // Touches go only to the scene's host view; with no scene they are reported unhandled.
            return sceneLayout.host.dispatchTouchEvent(event);
        }
        return false;
    }

    public SceneView getSceneLayout() {
        return sceneLayout;
    }
    
    @Override
    public void setViewport(int x, int y, int width, int height) {
        sceneLayout.layoutChildren(x, y, width, height);
    }
    
    /**
     * Only the last callback set before the next onDrawFrame() is kept. The capture itself happens
     * there, after drawing.
     */
    public void requestCapture(boolean rect, IPluginService.OnCaptureCallback callback) {
        synchronized (this) {
            this.captureCallback = callback;
            captureRequested.set(true);
        }
    }
    
    /** Reads the current frame buffer and returns it as an upright ARGB bitmap. */
    public Bitmap captureBitmap() {
        int w = Camera.screenWidth;
        int h = Camera.screenHeight;
        
        // Two full-screen buffers hold the raw rows and the result; a 1080 by 1920 screen needs
        // two arrays of 2,073,600 ints.
        int[] bits = new int[w*h];
        int[] flipped = new int[w*h];
        
        IntBuffer buffer = IntBuffer.wrap(bits);
        buffer.position(0);
        // glReadPixels fills rows starting from the bottom of the screen.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // flip vertically and swap the red and blue channels
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pix = bits[i * w + j];
                // Swaps bits 16 to 23 with bits 0 to 7 and keeps the other two bytes, so
                // 0x11223344 becomes 0x11443322.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                int swapped = (pix & 0xff00ff00) | pr | pb;
                // Row i lands at row h - i - 1, so with h = 4 row 0 becomes row 3 and the image
                // comes out upright.
                flipped[(h - i - 1) * w + j] = swapped;
            }
        }
        
        return Bitmap.createBitmap(flipped, w, h, Bitmap.Config.ARGB_8888);
    }
    

    @Override
    public void startLauncher() {
        try {
            // Any Throwable from starting the launcher is printed and not rethrown.
            PluginSettings.startLauncher(GlMatrixManager.activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Ready only once the scene and its content view exist and that view reports itself
        // initialized.
        return sceneLayout != null && sceneLayout.getContentView() != null && sceneLayout.getContentView().isInitialized();
    }
}
