/*
 * Keeps the OpenGL ES matrix state and the device scale setup for the renderer in static fields
 * and methods. initialize must run first. It allocates the model matrix and a 24-deep matrix
 * stack, creates the render loop and the touch listener, and derives the camera eye shift and unit
 * scale from the screen size and density. Transform calls edit the model, view or projection
 * matrix in place, set a dirty flag and bump a version counter that wraps. getMvp and
 * getViewProjection then multiply lazily when read. Other threads queue GL object ids in
 * synchronized lists, and release tears the shared state down.
 */
package com.lannonia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.platform.FrameBufferPool;
import com.zenveza.Vector3;
import com.bravotix.ShaderManager;
import com.dravevel.core.view.RenderController;
import com.gl.ReloadRegistry;
import com.gl.TextureCache;
import com.c.a.touch.TouchInterceptor;
import com.nio.DeviceInfo;
import com.nio.ScreenUtils;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.drarivio.pool.PoolManager;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashSprite;

import java.util.ArrayList;

/**
 * All state is static and shared. Between release and the next initialize, modelMatrix and
 * matrixStack are null.
 */
public class GlMatrixManager {
    static boolean reloadingTextures;
    static Handler mainHandler;
    /**
     * isRenderThread compares the current thread's id against this value.
     */
    static long mainThreadId;
    static int warmUpDelayMs;
    /**
     * Column-major, as android.opengl.Matrix expects. Every transform edits it in place, and
     * getModelMatrix returns this same array, so a caller holding it sees later changes.
     */
    public static float[] modelMatrix;
    public static Context appContext;
    public static Activity activity;
    private static GlSurfaceCallbacks renderLoop;
    private static TouchListener touchListener;
    /**
     * Kept so that startRendering and release can switch the surface's render mode. It is null
     * until setRenderView is called.
     */
    static RenderController renderSurface;
    /**
     * This is only the flag. startRendering also switches the surface to continuous mode, but
     * setRendering does not.
     */
    static boolean continuousRendering;
    static RenderListener mOverLay;
    static TouchInterceptor currentScene;
    /** 透视模式 */
    private static float[] projectionMatrix = new float[16];
    private static float[] viewMatrix = new float[16];
    /**
     * These scratch buffers are reused by rotateAroundAxis so that it does not allocate on each
     * call. That method therefore must not run on two threads at once.
     */
    private static float[] rotationMatrix = new float[16];
    private static float[] tempMatrix = new float[16];
    /**
     * The flags start true, so the first getMvp or getViewProjection computes the products instead
     * of returning the zero-filled arrays.
     */
    private static boolean viewDirty = true;
    static boolean modelDirty = true;
    private static boolean projectionDirty = true;
    /**
     * These change counters stay in 1..1000. This one bumps on view or projection changes through
     * advanceFrame, and modelMatrixVersion bumps on model changes. Callers compare a stored value
     * with the current one, so a value repeats after exactly 1000 bumps.
     */
    private static int viewToModelVersion = 1;
    private static int modelMatrixVersion = 1;
    private static float[] mvpMatrix = new float[16];
    private static float[] viewProjectionMatrix = new float[16];
    /**
     * Stays null until initialize, which allocates 24 slots of 16 floats each.
     */
    private static float[][] matrixStack = null;
    /**
     * pushMatrix increments before writing, so the 24 slots are indices 0..23. A 25th nested push
     * goes out of bounds.
     */
    static int matrixStackIndex = -1; // Index of last valid matrix in stack
    /**
     * resetFrameTime and startRendering set this back to 0.
     */
    static long startTime = 0;
    public static Object lock = new Object();

    /**
     * These raw lists hold GL ids waiting to be deleted. Each list is locked on itself while
     * written, so other threads should add through the add or queue methods.
     */
    static ArrayList pendingTextureIds = new ArrayList();

    static int reloadFrameCount = 0;

    static ArrayList framebufferIds = new ArrayList();

    static ArrayList renderbufferIds = new ArrayList();

    static ArrayList bufferObjectIds = new ArrayList();

    /**
     * -1 means sampling has not started. reset puts it back to -1.
     */
    static long fpsSampleStartTime = -1;

    /**
     * Starts true, so no measurement is pending until reset sets it to false.
     */
    static boolean qualityMeasured = true;

    /**
     * -1 means unknown. Otherwise updateQualityLevel sets it to a value in 0..3.
     */
    static byte qualityLevel = -1;

    /**
     * Only this method allocates modelMatrix and matrixStack, so it must run before any matrix
     * call. Calling it again replaces the matrices, the stack and the renderer.
     */
    @SuppressLint("NewApi")
    public static void initialize(Activity activity) {

        GlMatrixManager.activity = activity;
        modelMatrix = new float[16];

        matrixStack = new float[24][16];
        Matrix.setIdentityM(modelMatrix, 0);

        // Within this class, renderLoop is only ever assigned a GlRenderer or null. That is what
        // lets release cast it back to call the renderer's deletion methods.
        renderLoop = new GlRenderer();
        // TextureCache receives the same renderer object as its id recycler.
        TextureCache.setIdRecycler((GlRenderer) renderLoop);
        touchListener = new TouchFilter();

        // VBO buffering and sprite pixel snapping are switched on only from Gingerbread (API 9)
        // up.
        GLBaseView.setCanBufferVbo(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
        SpriteRenderer.setPixelSnap(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);

        Display display = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // SDK 3.2 起使用 getSize() 取代 getWidth(),getHeight()
        int width;
        int height;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // Width and height become the short and long side, so the result does not depend on
        // orientation. A 1280x720 landscape display gives 720 and 1280.
        int screenWidth = Math.min(width, height);

        int screenHeight = Math.max(width, height);

        String currentSupportBrand = android.os.Build.BRAND;
        Camera.resetEyeZ();
        // getSize can leave out the system bars. When the short side is 1080, or when Build.BRAND
        // equals one of the two listed strings, the long side is replaced by the real full-screen
        // height.
        if (screenWidth == 1080) {

            screenHeight = ScreenUtils.getRealScreenHeight(activity);

        } else if ("Meizu".equals(currentSupportBrand)
                || "Huawei".equals(currentSupportBrand)) {

            screenHeight = ScreenUtils.getRealScreenHeight(activity);

        }
        // maxSize always takes the real height, whichever branch above ran.
        Camera.maxSize = ScreenUtils.getRealScreenHeight(activity);
        Camera.setScreenSize(screenWidth, screenHeight);
        // A device counts as a tablet only if the screen layout is large or bigger and the
        // physical diagonal is at least 7 inches. DeviceInfo.isXl39h() can then turn the flag back
        // off.
        Camera.isTablet = (!isLargeLayout(activity) || !isTablet(activity)) ? false
                : true;
        if (Camera.isTablet && DeviceInfo.isXl39h()) {

            Camera.isTablet = false;

        }

        // 根据基准分辨率的宽高比(9:16)来确定
        float eyeZShift = (Camera.getEyeZ() - 2.0f) * (1.0f - screenWidth * 1.0f / screenHeight / 0.5625f);

        // The multiplier is 1.5 for a short side under 320, 1.9 for tablets taller than 1920, and
        // 2.0 otherwise.
        if (screenWidth < 320) {

            Camera.moveEyeZ(eyeZShift * 1.5f);
        } else if (Camera.isTablet) {
            if (screenHeight > 1920) {
                Camera.moveEyeZ(eyeZShift * 1.9f);

            } else {
                Camera.moveEyeZ(eyeZShift * 2.0f);

            }
        } else {
            Camera.moveEyeZ(eyeZShift * 2.0f);

        }

        // The display density is stored on Camera together with the system touch slop.
        float scale = activity.getResources().getDisplayMetrics().density;
        Camera.scale = scale;
        Camera.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();// 系统所能识别的被认为是滑动的最小距离

        // Unit scale is the short side relative to a 480 px baseline. For example, 720 gives 1.5
        // and 1080 gives 2.25.
        if (screenWidth == 480) {
            Camera.unitScale = 1.0f;
        } else {

            Camera.unitScale = (screenWidth * 1.0f / 480f);

            if (screenWidth < 320) {

                // For 240x320, unitScale 0.5 exceeds heightScale 0.4, so it becomes (0.4+0.5)*0.43 = 0.387.
                float heightScale = screenHeight * 1.0f / (800);// 默认分辨率480*800
                if (Camera.unitScale > heightScale) {

                    Camera.unitScale = (heightScale + Camera.unitScale) * 0.43f;
                }

            }

        }

        // For tall tablets, the scale is averaged with a height-based ratio. For 1600x2560,
        // (2560/800 + 1600/480) / 2 = (3.2 + 3.333) / 2 ≈ 3.27.
        if (Camera.isTablet) {
            if (screenHeight > 1920) {

                Camera.unitScale = (screenHeight / 800f + Camera.unitScale) / 2;
            }

        }

        // The same unit scale is applied on both axes.
        FlashSprite.setGlobalScale(Camera.unitScale,
                Camera.unitScale);

    }

    /**
     * Returns true when the diagonal in inches is at least 7. For example, 1200x1920 px at 240 dpi
     * is 5 x 8 inches, and sqrt(25 + 64) ≈ 9.43.
     */
    private static boolean isTablet(Context context) {

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(y + x);// 屏幕尺寸
        if (screenInches >= 7.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Masks out the size bits of screenLayout, so both LARGE and XLARGE count.
     */
    private static boolean isLargeLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The result is only meaningful once mainThreadId holds the render thread's id.
     */
    public static boolean isRenderThread() {
        return Thread.currentThread().getId() == mainThreadId;
    }

    /**
     * Id 0 is skipped because GL reserves 0 to mean no object.
     */
    public static void addFramebufferId(int id) {

        if (id != 0) {
            synchronized (framebufferIds) {
                framebufferIds.add(id);
            }
        }

    }

    public static void resetFrameTime() {
        startTime = 0;
    }

    /**
     * startTime is cleared so that frame timing restarts. The flag is set even when no surface is
     * attached yet.
     */
    public static void startRendering() {
        startTime = 0;
        continuousRendering = true;
        if (renderSurface != null) {

            renderSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    /**
     * Only the flag changes here. The surface's render mode stays as it is.
     */
    public static void setRendering(boolean rendering) {
        continuousRendering = rendering;
    }

    public static boolean isRendering() {
        return continuousRendering;
    }

    static boolean isDestroyed;

    public static boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * A null surface is accepted. startRendering and release both check for it.
     */
    public static void setRenderView(RenderController surface) {

        renderSurface = surface;
    }

    public static void addRenderbufferId(int id) {

        if (id != 0) {
            synchronized (renderbufferIds) {
                renderbufferIds.add(id);
            }
        }
    }

    /**
     * Adds the id to bufferObjectIds under that list's lock, and skips 0 like the other queue
     * methods.
     */
    public static void queueBufferDeletion(int id) {

        if (id != 0) {
            synchronized (bufferObjectIds) {
                bufferObjectIds.add(id);
            }
        }
    }

    /**
     * Unlike the framebuffer, renderbuffer and buffer queues, this one also accepts id 0.
     */
    public static void addPendingId(int id) {
        // 加入任务List
        synchronized (pendingTextureIds) {
            pendingTextureIds.add(id);
        }
    }

    public static void markDestroyed() {
        isDestroyed = true;// 标记销毁完成
    }

    /**
     * Teardown order matters. The fields are cleared first, then the overlay, scene, pools and
     * caches are released, and queued GL objects are deleted only when already on the render
     * thread.
     */
    public static void release() {
        try {
            // A local copy keeps the renderer reachable after the field is nulled, so the queued
            // deletions below can still run.
            GlSurfaceCallbacks scene = renderLoop;
            renderLoop = null;
            touchListener = null;
            ShaderManager.releaseAll();
            modelMatrix = null;
            matrixStack = null;
            if (mOverLay != null) {
                mOverLay.releaseScene();
                mOverLay = null;
            }

            // The scene is told it lost the press before it is dropped, the same way
            // setCurrentScene tells a replaced scene.
            if (currentScene != null) {
                currentScene.onPressChanged(false);
                currentScene = null;
            }

            FrameBufferPool.releaseAll();
            TextureCache.clearPool();
            PoolManager.shutdown();
            FlashCache.clear();
            ReloadRegistry.releaseAll();
            ReloadRegistry.clear();
            // GL deletions need the render thread's context. On any other thread the queued ids
            // stay in their lists.
            if (isRenderThread()) {
                // 如果在渲染线程中则删除待删除的纹理与Buffer
                GlRenderer renderer = (GlRenderer) scene;
                // Textures are deleted before buffers.
                renderer.deleteQueuedTextures();
                renderer.deleteQueuedBuffers();
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // Even if teardown fails, the surface is switched to on-demand rendering and then
            // detached.
            if (renderSurface != null) {
                renderSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
            renderSurface = null;
        }

    }

    public static int getFrameIndex() {
        return viewToModelVersion;
    }

    /**
     * The counter wraps from 1000 back to 1, so 1000 becomes 1001 and then 1.
     */
    public static void advanceFrame() {
        viewToModelVersion++;
        if (viewToModelVersion > 1000) {
            viewToModelVersion = 1;
        }
    }

    public static int getMatrixVersion() {
        return modelMatrixVersion;
    }

    public static void bumpMatrixVersion() {
        modelMatrixVersion++;
        if (modelMatrixVersion > 1000) {
            modelMatrixVersion = 1;
        }
    }

    // Get cached View-Projection matrix
    public static float[] getViewProjection() {

        if (projectionDirty || viewDirty) {
            Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0,
                    viewMatrix, 0);
            projectionDirty = false;
            viewDirty = false;
        }
        return viewProjectionMatrix;

    }

    // Get cached MVP matrix
    public static float[] getMvp() {
        // MVP = VP × model, so a vertex is transformed by the model, then the view, then the
        // projection. The returned internal array is overwritten by the next recompute.
        if (modelDirty || projectionDirty || viewDirty) {

            // Only update ViewProjection if View or Projection changed
            if (projectionDirty || viewDirty) {
                Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0,
                        viewMatrix, 0);
                projectionDirty = false;
                viewDirty = false;
            }
            modelDirty = false;
            Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0,
                    modelMatrix, 0);
        }
        return mvpMatrix;
    }

    public static float[] getModelMatrix() {
        return modelMatrix;
    }

    /**
     * m needs at least 16 floats. The values are copied, so later changes to m do not reach
     * modelMatrix.
     */
    public static void setModelMatrix(float[] m) {
        System.arraycopy(m, 0, modelMatrix, 0, 16);
        modelDirty = true;
        bumpMatrixVersion();
    }

    /**
     * Writes the camera into viewMatrix. The product is rebuilt on the next getMvp or
     * getViewProjection.
     */
    public static void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX,
            float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        viewDirty = true; // Mark view as dirty instead of computing immediately
        advanceFrame();
    }

    /**
     * setFrustum and setOrtho share projectionMatrix, so whichever is called last wins.
     */
    public static void setFrustum(float left, float right, float bottom,
            float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near,
                far);
        projectionDirty = true; // Mark projection as dirty
        advanceFrame();
    }

    public static void setOrtho(float left, float right, float bottom,
            float top, float near, float far) {
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);

        projectionDirty = true; // Mark projection as dirty
        advanceFrame();
    }

    public static void loadIdentity() {
        Matrix.setIdentityM(modelMatrix, 0);
        modelDirty = true;
        bumpMatrixVersion();
    }

    /**
     * Each push must be matched by a popMatrix. At most 24 can be outstanding.
     */
    public static void pushMatrix() {
        matrixStackIndex++;

        System.arraycopy(modelMatrix, 0, matrixStack[matrixStackIndex], 0, 16);
    }

    /**
     * Needs a prior push. With an empty stack the index is -1 and the read fails.
     */
    public static void popMatrix() {
        float[] popped = matrixStack[matrixStackIndex];
        matrixStackIndex--;

        // Only copy back if the restored matrix differs
        if (!matricesEqual(popped, modelMatrix)) {
            System.arraycopy(popped, 0, modelMatrix, 0, 16);
            modelDirty = true;
            bumpMatrixVersion();
        }
    }

    // Helper method to compare matrices efficiently
    public static boolean matricesEqual(float[] m1, float[] m2) {
        // The same reference returns true at once. Otherwise each element is compared with float
        // ==, where 0.0f equals -0.0f and any NaN makes the matrices unequal.
        if (m1 == m2)
            return true;
        // Unrolled comparison for better performance
        return m1[12] == m2[12] && m1[13] == m2[13] && m1[14] == m2[14]
                && m1[1] == m2[1] && m1[2] == m2[2] && m1[4] == m2[4]
                && m1[6] == m2[6] && m1[8] == m2[8] && m1[9] == m2[9]
                && m1[5] == m2[5] && m1[0] == m2[0] && m1[10] == m2[10]
                && m1[3] == m2[3] && m1[7] == m2[7] && m1[11] == m2[11]
                && m1[15] == m2[15];
    }

    /**
     * Matrix.translateM post-multiplies, so the offset is applied in the model's current local
     * frame.
     */
    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
        modelDirty = true;
        bumpMatrixVersion();

    }

    /**
     * 
     * @param px
     *            旋转点X
     * @param py
     *            旋转点Y
     * @param pz
     *            旋转点Z
     * @param ox
     *            旋转轴向量X
     * @param oy
     *            旋转轴向量Y
     * @param oz
     *            旋转轴向量Z
     * @param rotation
     *            旋转角度（度）
     */
    public static void rotateAroundAxis(float px, float py, float pz,
            float ox, float oy, float oz, float rotation) {
        // Degrees are turned into radians for Math.cos and Math.sin. The formulas treat (ox, oy,
        // oz) as a unit axis, and nothing here normalizes it.
        double angleA = Math.toRadians(rotation);

        // Cached calculation
        float ox2 = ox * ox;
        // These products are computed once and shared by whichever branch runs below.
        float oxy = ox * oy;
        float oxz = ox * oz;
        float oy2 = oy * oy;
        float oyz = oy * oz;
        float oz2 = oz * oz;
        float pxox = px * ox;
        float pxoy = px * oy;
        float pxoz = px * oz;
        float pyox = py * ox;
        float pyoy = py * oy;
        float pyoz = py * oz;
        float pzox = pz * ox;
        float pzoy = pz * oy;
        float pzoz = pz * oz;

        float c = (float) Math.cos(angleA);
        float s = (float) Math.sin(angleA);
        // For example, at 90 degrees c ≈ 0, s = 1 and t = 1.
        float t = 1 - c;

        // Handle common cases for sparse matrices
        float[] m = rotationMatrix;

        // The branch is chosen by which axis components are exactly zero. Axis (0,0,1) takes the
        // second branch, (0.6,0.8,0) takes the X-Y one, and (0,0,0) falls into the first.
        if (ox == 0 && oz == 0) {
            // Sparse matrix calculation for Y-axis rotation
            m[0] = oy2 * c;
            m[1] = oz * s;
            m[2] = -oy * s;
            m[3] = 0;
            m[4] = 0.0f;
            m[5] = oy2;
            m[6] = 0.0f;
            m[7] = 0.0f;
            m[8] = oy * s;
            m[9] = 0.0f;
            m[10] = oy2 * c;
            m[11] = 0.0f;
            m[12] = -pzoy * s + oy2 * px * t;
            m[13] = 0.0f;
            m[14] = pxoy * s + pz * oy2 * t;
            m[15] = 1;
        } else if (ox == 0 && oy == 0) {
            // Sparse matrix calculation for Z-axis rotation
            m[0] = oz2 * c;
            m[1] = oz * s;
            m[2] = 0.0f;
            m[3] = 0.0f;
            m[4] = -oz * s;
            m[5] = oz2 * c;
            m[6] = 0.0f;
            m[7] = 0.0f;
            m[8] = 0.0f;
            m[9] = 0.0f;
            m[10] = oz2;
            m[11] = 0.0f;
            m[12] = pyoz * s + oz2 * px * t;
            m[13] = -pxoz * s + oz2 * py * t;
            m[14] = 0.0f;
            m[15] = 1;
        } else if (oz == 0 && oy == 0) {
            // Sparse matrix calculation for X-axis rotation
            m[0] = ox2;
            m[1] = 0.0f;
            m[2] = 0.0f;
            m[3] = 0.0f;
            m[4] = 0.0f;
            m[5] = ox2 * c;
            m[6] = ox * s;
            m[7] = 0.0f;
            m[8] = 0.0f;
            m[9] = -ox * s;
            m[10] = ox2 * c;
            m[11] = 0.0f;
            m[12] = 0.0f;
            m[13] = pzox * s + ox2 * py * t;
            m[14] = -pyox * s + ox2 * pz * t;
            m[15] = 1;
        } else if (ox == 0) {
            // Unit vector in Y-Z plane
            m[0] = (oy2 + oz2) * c;
            m[1] = oz * s;
            m[2] = -oy * s;
            m[3] = 0;
            m[4] = -oz * s;
            m[5] = oz2 * c + oy2;
            m[6] = (oyz) * t;
            m[7] = 0;
            m[8] = oy * s;
            m[9] = (oyz) * t;
            m[10] = (ox2 + oy2) * c + oz2;
            m[11] = 0;
            m[12] = (pyoz - pzoy) * s + (oy2 + oz2) * px * t;
            m[13] = (py * oz2 - pzoz * oy) * t - pxoz * s;
            m[14] = (pz * oy2 - oz * pyoy) * t + pxoy * s;
            m[15] = 1;
        } else if (oy == 0) {
            // Unit vector in X-Z plane
            m[0] = oz2 * c + ox2;
            m[1] = oz * s;
            m[2] = (oxz) * t;
            m[3] = 0;
            m[4] = -oz * s;
            m[5] = (ox2 + oz2) * c;
            m[6] = ox * s;
            m[7] = 0;
            m[8] = (oxz) * t;
            m[9] = -ox * s;
            m[10] = ox2 * c + oz2;
            m[11] = 0;
            m[12] = (px * oz2 - pzoz * ox) * t + pyoz * s;
            m[13] = (ox2 + oz2) * py * t + (pzox - pxoz) * s;
            m[14] = (pz * ox2 - oz * pxox) * t - pyox * s;
            m[15] = 1;

        } else if (oz == 0) {
            // Unit vector in X-Y plane
            m[0] = oy2 * c + ox2;
            m[1] = (oxy) * t;
            m[2] = -oy * s;
            m[3] = 0;
            m[4] = (oxy) * t;
            m[5] = ox2 * c + oy2;
            m[6] = ox * s;
            m[7] = 0;
            m[8] = oy * s;
            m[9] = -ox * s;
            m[10] = (ox2 + oy2) * c;
            m[11] = 0;
            m[12] = -pzoy * s + (px * oy2 - pyoy * ox) * t;
            m[13] = (py * ox2 - oy * pxox) * t + pzox * s;
            m[14] = (ox2 + oy2) * pz * t + (pxoy - pyox) * s;
            m[15] = 1;

        } else {
            // Full 4x4 calculation
            m[0] = (oy2 + oz2) * c + ox2;
            m[1] = (oxy) * t + oz * s;
            m[2] = (oxz) * t - oy * s;
            m[3] = 0;

            m[4] = (oxy) * t - oz * s;
            m[5] = (ox2 + oz2) * c + oy2;
            m[6] = (oyz) * t + ox * s;
            m[7] = 0;

            m[8] = (oxz) * t + oy * s;
            m[9] = (oyz) * t - ox * s;
            m[10] = (ox2 + oy2) * c + oz2;
            m[11] = 0;

            // In this general branch, for a unit axis, the translation column equals p - R·p. That
            // keeps the pivot (px, py, pz) fixed under the rotation.
            m[12] = (pyoz - pzoy) * s + ((oy2 + oz2) * px - (pyoy + pzoz) * ox)
                    * t;
            m[13] = (pzox - pxoz) * s + ((ox2 + oz2) * py - (pzoz + pxox) * oy)
                    * t;
            m[14] = (pxoy - pyox) * s + ((ox2 + oy2) * pz - (pxox + pyoy) * oz)
                    * t;
            m[15] = 1.0f;
        }
        // Post-multiplying applies the rotation in the model's local frame. tempMatrix is used
        // because multiplyMM's result must not overlap its inputs.
        Matrix.multiplyMM(tempMatrix, 0, modelMatrix, 0, m, 0);
        System.arraycopy(tempMatrix, 0, modelMatrix, 0, 16);
        modelDirty = true;
        bumpMatrixVersion();
    }

    /**
     * 绕 position 点、沿 position 到 target 的方向旋转
     * 
     * @param position
     * @param target
     * @param degrees
     */
    public static void rotateToward(
            Vector3 position, Vector3 target, float degrees){
        // The pivot is copied before Vector3.temp is written, so it stays right even when position
        // is that shared object.
        float x = position.x;
        float y = position.y;
        float z = position.z;
        Vector3.temp.setDifference(position, target);
        Vector3.temp.normalize();
        rotateAroundAxis(x, y, z, Vector3.temp.x,
                Vector3.temp.y, Vector3.temp.z, degrees);
    }

    /**
     * The angle is in degrees. Like the other transforms, this post-multiplies modelMatrix.
     */
    public static void rotate(float rotation, float ox, float oy, float oz) {
        Matrix.rotateM(modelMatrix, 0, rotation, ox, oy, oz);
        modelDirty = true;
        bumpMatrixVersion();

    }

    /**
     * Scales, then translates in the already scaled space, hence the division by each factor. With
     * x = 2, sx = 1 and pivotX = 10, d = (1-2)*10/2 = -5, and the point 10 maps to 2*(10-5) = 10,
     * so it stays fixed. A zero factor gives an infinite or NaN translation.
     */
    public static void scaleAround(float x, float y, float z, float sx,
            float sy, float sz, float pivotX, float pivotY, float pivotZ) {
        scale(x, y, z);
        translate((sx - x) * pivotX / x, (sy - y) * pivotY / y, (sz - z)
                * pivotZ / z);
    }

    /**
     * Target factors of 1 make the translation (1 - x) * pivot / x, which keeps the pivot where it
     * was, as in scaleAround's example.
     */
    public static void scaleAt(float x, float y, float z, float pivotx,
            float pivoty, float pivotz) {
        scaleAround(x, y, z, 1.0f, 1.0f, 1.0f, pivotx, pivoty, pivotz);
    }

    public static void scaleAroundTransformed(float x, float y, float z,
            float sx, float sy, float sz, float pivotX, float pivotY,
            float pivotZ, float[] ms) {

        // ms is dereferenced below, so a null is rejected up front.
        if (ms == null)
            throw new NullPointerException(
                    "When scale at one Matrix，the maxtrix can't is null.");

        // The pivot is first mapped through ms, so it is given in ms's frame. The w component of
        // the result is ignored.
        float[] pivot = new float[4];
        Matrix.multiplyMV(pivot, 0, ms, 0, new float[] { pivotX, pivotY,
                pivotZ, 1.0f }, 0);
        scale(x, y, z);
        translate((sx - x) * pivot[0] / x, (sy - y) * pivot[1] / y, (sz - z)
                * pivot[2] / z);
        modelDirty = true;
        bumpMatrixVersion();
    }

    /**
     * Multiplies (x, y, z, 1) by ms and keeps x, y, z. There is no divide by w, so a projective ms
     * does not give normalized coordinates.
     */
    public static Vector3 transformPoint(float x, float y, float z,
            float[] ms) {
        if (ms == null)
            throw new NullPointerException(
                    "When getMMatrixVertor3f at one Matrix，the maxtrix can't is null.");
        float[] result = new float[4];
        Matrix.multiplyMV(result, 0, ms, 0, new float[] { x, y, z, 1.0f }, 0);
        return new Vector3(result[0], result[1], result[2]);
    }

    /**
     * Uses the live modelMatrix, so the result depends on the transforms applied so far.
     */
    public static Vector3 getModelPoint(float x, float y, float z) {
        return transformPoint(x, y, z, modelMatrix);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
        modelDirty = true;
        bumpMatrixVersion();
    }

    /**
     * Writes the inverse of the view matrix, mapping camera space to world space, into m, which
     * needs 16 floats.
     */
    public static void invertView(float[] m) {
        Matrix.invertM(m, 0, viewMatrix, 0);

    }

    public static GlSurfaceCallbacks getRenderLoop() {
        return renderLoop;
    }

    public static TouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * The old overlay gets a final releaseScene only when clearOverLay is set. A failure there is
     * logged and overlay is installed anyway.
     */
    public static void setOverlay(RenderListener overlay, boolean clearOverLay) {
        if (clearOverLay && mOverLay != null) {
            try {
                mOverLay.releaseScene();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mOverLay = overlay;

    }

    public static RenderListener getOverlay() {
        return mOverLay;
    }

    /**
     * Setting the same scene again fires no callbacks. Passing null only notifies the old scene
     * with false.
     */
    public static void setCurrentScene(TouchInterceptor scene) {
        if (currentScene != null && currentScene != scene) {
            currentScene.onPressChanged(false);
        }
        if (scene != null && scene != currentScene) {
            scene.onPressChanged(true);
        }
        currentScene = scene;
    }

    /**
     * GLES20 calls act on the current context, so this must run on the render thread.
     */
    public static void enableDepthTest() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    }

    public static void disableDepthTest() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    }

    public static void runOnUiThread(Runnable action) {

        // When no activity is set, the action is dropped silently.
        if (activity != null)

            activity.runOnUiThread(action);

    }

    /**
     * The handler is created lazily on the main looper, so work posted through it always runs on
     * the UI thread.
     */
    public static Handler getMainHandler() {

        if (mainHandler == null) {
            synchronized (GlMatrixManager.class) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

        }
        return mainHandler;
    }

    /**
     * Falls back to getMainHandler so that posting works even before the handler was created.
     */
    public static void postDelayed(Runnable action, long delayMillis) {

        if (mainHandler == null) {
            mainHandler = getMainHandler();
        }
        mainHandler.postDelayed(action, delayMillis);

    }

    public static void removeCallbacks(Runnable thread) {
        if (mainHandler == null) {
            mainHandler = getMainHandler();
        }
        mainHandler.removeCallbacks(thread);

    }

    /**
     * qualityLevel -1 and fpsSampleStartTime -1 mean not measured yet.
     */
    public static void reset(int delayMs) {

        // qualityMeasured = false marks a new measurement as pending. delayMs is kept in
        // warmUpDelayMs.
        fpsSampleStartTime = -1;
        qualityMeasured = false;
        qualityLevel = -1;
        warmUpDelayMs = delayMs;

    }

    public static int getQualityLevel() {

        return qualityLevel;
    }

    /**
     * Fewer than 30 fps gives 0, 30..40 gives 1, 41..50 gives 2, and anything above 50 gives 3.
     * For example, 45 gives 2.
     */
    static void updateQualityLevel(int frameRate) {

        if (frameRate < 30) {
            qualityLevel = 0;
        } else if (frameRate <= 40) {

            qualityLevel = 1;

        } else if (frameRate <= 50) {

            qualityLevel = 2;

        } else {

            qualityLevel = 3;

        }

    }
}
