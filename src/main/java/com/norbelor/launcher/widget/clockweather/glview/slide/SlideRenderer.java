/*
 * Draws a flip of the clock-weather view. The view's content is rendered offscreen into an FBO and
 * shown on a 20x20 mesh rotated about two vertical axes, with front and back layer views drawn
 * around it. Call setFrontLayers, setBackLayers and bindView first, then startAnimation. While the
 * 1000 ms animator runs, each draw call advances the angle from 0 to 360; past 225 degrees it asks
 * the view for its next texture and recaptures the FBO.
 */
package com.norbelor.launcher.widget.clockweather.glview.slide;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.launcher.widget.clockweather.glview.GLIntegrateCurrentWeatherView3;

/**
 * 绘制时钟天气视图绕轴翻转的动画，前后图层的绘制顺序随角度变化
 */
public class SlideRenderer {
    /**
     * Either array may be left null, and the draw loops then skip it.
     */
    private GLBaseView frontLayers[];
    private GLBaseView backLayers[];

    private FboViewGroup textureView;
    private MeshSprite glLayer;
    // 轴线起始点
    private Vector3 frontEdgeStart;
    private Vector3 frontEdgeEnd;
    private Vector3 backEdgeStart;
    private Vector3 backEdgeEnd;

    private float angle;
    private float offsetX;
    private float offsetY;
    private float baseOffsetX;
    private float baseOffsetY;
    /**
     * The value runs from 0 to 1 over 1000 ms with ease in and out, and drawRotated scales it to
     * degrees.
     */
    private Animator animator = new FrameAnimator().setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator());

    /**
     * Number of upcoming drawRotated calls that re-render the texture view into its FBO before
     * drawing it.
     */
    private int captureFrames = 0;
    private GLIntegrateCurrentWeatherView3 weatherView;

    public SlideRenderer(GLIntegrateCurrentWeatherView3 weatherView) {
        this.weatherView = weatherView;
        initPoints();
    }

    /**
     * weatherView 的 Z 轴位置，没有时为 0
     */
    private float viewZ() {
        return weatherView == null ? 0.f : weatherView.getZ();
    }

    /**
     * 初始化轴线起点和终点
     */
    private void initPoints() {
        // Both axes are vertical lines from y 0 to y 1. The back axis lies at the view's Z, and
        // the front axis sits zTrans further along negative Z.
        float zTrans = Camera.pixelsToGl(85.575f);

        float frontX = Camera.toGlX(Camera.applyUnitScale(240.25f));
        frontEdgeStart = new Vector3(frontX, 0.f, viewZ() - zTrans);
        frontEdgeEnd = new Vector3(frontX, 1.f, viewZ() - zTrans);

        float backX = Camera.toGlX(Camera.applyUnitScale(347.5f));
        backEdgeStart = new Vector3(backX, 0.f, viewZ());
        backEdgeEnd = new Vector3(backX, 1.f, viewZ());
        baseOffsetX = Camera.pixelsToGl(Camera.applyUnitScale(347.5f));
        baseOffsetY = Camera.pixelsToGl(Camera.applyUnitScale(GLIntegrateCurrentWeatherView3.TOP + 196.5f));
    }

    public void setFrontLayers(GLBaseView... frontLayers) {
        this.frontLayers = frontLayers;
    }

    public void setBackLayers(GLBaseView... backLayers) {
        this.backLayers = backLayers;
    }

    /**
     * 绑定离屏绘制的视图，并创建绘制其纹理的 20x20 网格
     *
     * @param textureView 离屏绘制的视图
     */
    public void bindView(FboViewGroup textureView) {
        this.textureView = textureView;
        glLayer = new MeshSprite(weatherView, 20, 20);
        glLayer.layout(Camera.toPixelX(textureView.getLeft()), Camera.toPixelY(textureView.getTop()), textureView.getWidth(), textureView.getHeight());
        glLayer.updateTexCoordsFlipV(0, 0, 1, 1, true);
        glLayer.setNeedUpdateCoordBufferVbo(true);
    }

    /**
     * 绘制翻转动画
     *
     * @return 是否绘制了
     */
    public boolean draw() {
        if (!(animator.isRunning() && textureView != null)) {
            return false;
        }

        // Here angle still holds the previous frame's value. Once it reaches 225 and
        // applyNextTexture returns true, the next two frames recapture the view so the mesh shows
        // the new content.
        if (angle >= 225) {
            if (weatherView.applyNextTexture()) {
                // capture the view again for the next two frames
                captureFrames = 2;
            }
        }

        offsetX = weatherView.getLeft() + baseOffsetX;
        offsetY = weatherView.getTop() - baseOffsetY;

        // draw back and flipping part depends on the angle
        if (angle >= 135 && angle < 315) {
            drawRotated();
            drawFront();
            drawBack();
        } else {
            drawFront();
            drawBack();
            drawRotated();
        }

        return true;
    }

    private void drawFront() {
        if (frontLayers != null) {
            for (GLBaseView layer : frontLayers) {
                layer.onDraw();
            }
        }
    }

    private void drawRotated() {
        if (captureFrames > 0) {
            captureFrames--;
            textureView.setCaptureBufferView(true);
            textureView.dispatchFboDraw(true, (int) -Camera.toPixelX(textureView.getLeft()),
                    (int) (-Camera.screenHeight + Camera.toPixelY(textureView.getBottom())), Camera.screenWidth, Camera.screenHeight);
        }

        final float lastAngle = angle;
        if (animator.isRunning()) {
            // An animator value of 0.7 gives 252 degrees; the final value 1 gives 360, which is
            // wrapped to 0 so the flip ends flat.
            angle = animator.getValue() * 360;
            if (!(angle < 360)) {
                angle = 0;
            }
        } else {
            angle = 0;
        }

        // With a zero angle on this and the last frame, the mesh is drawn plainly. Otherwise the
        // slide shader runs, including the frame where the angle has just wrapped to 0, which gets
        // no rotation.
        if (lastAngle == 0 && angle == 0) {
            glLayer.drawTexture(textureView.getFBOTextureId());
        } else {
            GlMatrixManager.pushMatrix();

            if (angle != 0 && frontEdgeStart != null && frontEdgeEnd != null && backEdgeStart != null && backEdgeEnd != null) {
                // rotate around both axes
                GlMatrixManager.rotateToward(frontEdgeStart, frontEdgeEnd, angle);
                GlMatrixManager.rotateToward(backEdgeStart, backEdgeEnd, angle);
            }

            ShaderManager.recycle();
            NiuquSlideProgram niuquShader = (NiuquSlideProgram) ShaderManager.getByName(NiuquSlideProgram.class.getName());
            ShaderManager.setCurrent(niuquShader);
            // lastIndex is the fraction of lastAngle/180 and ramps from 0 to 1 over each half
            // turn: 252 gives 1.4, so 0.4. It is sent as aF.
            float lastIndex = 0;
            if (lastAngle != 0) {
                float index = lastAngle / 180;
                lastIndex = index - (int) index;
            }
            // Slots 1 to 4 give the center and size; slots 5 to 7 give an axis of (1, 1) and a max
            // degree of 45.
            niuquShader.setVertexData(lastIndex, offsetX, offsetY, textureView.getWidthUnit(), textureView.getHeightUnit(), 1.f, 1.f, 45.f);
            glLayer.drawTexture(textureView.getFBOTextureId());

            GlMatrixManager.popMatrix();

            ShaderManager.selectPooledShader();
        }

    }

    private void drawBack() {
        if (backLayers != null) {
            for (GLBaseView layer : backLayers) {
                layer.onDraw();
            }
        }
    }

    /**
     * Rendering is started if it is idle, since the angle only advances when draw is called.
     */
    public void startAnimation(int delay) {
        animator.setStartDelay(delay).start();
        if (!GlMatrixManager.isRendering()) {
            GlMatrixManager.startRendering();
        }
    }
}
