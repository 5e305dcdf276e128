/*
 * Plays a keyframed wave on a bound sprite through a shader. onInit fills five direct float
 * buffers of keyframe times, amplitudes, angles, scales and orders; start hands them to the shader
 * once and runs an 800 ms animator that moves angle from 0 to 1 after the setValues delay. Each
 * frame, onRelease passes angle, the key count and the view centre to the shader before drawing. A
 * FolderView's icon draws with the shader and its label without it. The effect ends on the
 * animator's end or cancel, or on event 1.
 */
package com.norbelor.scene3d.animation.alpha;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.shader2.SlideEffect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class RippleEffect extends GLAnimation {

    private int duration = 0;
    ValueAnimator animator;
    /**
     * Progress fraction from 0 to 1, set by RippleUpdater and sent to the shader first on every
     * frame.
     */
    float angle;
    private SlideEffect shader;
    private FloatBuffer timeBuffer,
                        amplitudeBuffer,
                        angleBuffer,
                        indexBuffer,
                        scaleBuffer;
    /**
     * Number of keyframes, 5. It is kept as a float because it is also sent to the shader.
     */
    private float keyCount;

    public RippleEffect(int a, int b) {
        super(a, b);
    }

    /**
     * Builds the keyframe tables handed to the shader.
     */
    private void initBuffers() {

        keyCount = 5f;

        // Times are 0, 0.5, 0.8, 0.9 and 1; index 0 keeps its default 0.
        float [] times = new float [(int) keyCount];
        times[1] = 0.5f; times[2] = 0.8f; times[3] = 0.9f; times[4] = 1f;

        // Three floats per key. Only entries 4 and 7 are nonzero: the second component of key 1
        // (0.1) and the second component of key 2 (-0.02).
        float [] amplitudes = new float [(int) keyCount * 3];
        amplitudes[4] = 0.1f; amplitudes[7] = -0.02f;

        // Only entry 2, the third component of key 0, is set, to -360.
        float [] angles = new float [(int) keyCount * 3];
        angles[2] = -360f;

        float [] scales = new float [(int) keyCount * 3];
        scales [7] = -0.2f;
        // Every entry gets 1 added, so entry 7 ends at 0.8 and all the others at 1.
        for (int i = 0; i < scales.length; ++i) {
            scales[i] += 1f;
        }

        float [] orders = new float[(int) keyCount];
        // Per-key order values 3, 1, 5 and 4; the last entry stays 0.
        orders[0] = 3; orders[1] = 1; orders[2] = 5; orders[3] = 4;

        // Each buffer is direct and native-ordered, at 4 bytes per float: 20 bytes for one float
        // per key, 60 for three. The position is reset to 0 after put so reads start at the first
        // key.
        timeBuffer = ByteBuffer.allocateDirect((int) keyCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        timeBuffer.put(times).position(0);

        amplitudeBuffer = ByteBuffer.allocateDirect((int) keyCount * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
        amplitudeBuffer.put(amplitudes).position(0);

        angleBuffer = ByteBuffer.allocateDirect((int) keyCount * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
        angleBuffer.put(angles).position(0);

        scaleBuffer = ByteBuffer.allocateDirect((int) keyCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        scaleBuffer.put(scales).position(0);

        indexBuffer = ByteBuffer.allocateDirect((int) keyCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer.put(orders).position(0);

    }

    private void startRipple(int duration) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay((long) this.duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new RippleUpdater(this));
        animator.addListener(new RippleListener(this));
        animator.start();
    }

    @Override
    public void onInit() {
        initBuffers();
    }

    private void startWave(){
        // The shader is looked up and given the buffers only once per effect object. The buffers
        // come from onInit, which has to run before the first start.
        if (null == shader) {
            shader = (SlideEffect) ShaderManager.getByName(
                    SlideEffect.class.getName());
            // Buffer order: times, amplitudes, angles, scales, then orders.
            shader.setBuffers(new Buffer[]{timeBuffer,
                    amplitudeBuffer,
                    angleBuffer,
                    scaleBuffer,
                    indexBuffer
            });
        }
        // Runs for 800 ms after the delay set in setValues.
        startRipple(800);
    }

    @Override
    public void setValues(float... valueBuffer) {
        super.setValues(valueBuffer);
        // The delay is 350 ms, or 950 when the first value is positive.
        duration = 350;
        if (valueBuffer != null && valueBuffer[0] > 0){
            duration += 600;
        }
    }

    @Override
    public void onEvent(Object... args) {

    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView != null){
            // The shader path is taken only while running, and only after start has fetched the
            // shader.
            if (isRunning() && null != shader){
                boundView.drawBegin();
                ShaderManager.recycle();
                ShaderManager.setCurrent(shader);
                // Per frame: progress, key count, view centre x and y, and 0.
                shader.setVertexData(new float[]{angle, keyCount, boundView.getCenterX(), boundView.getCenterY(), 0f});
                // A FolderView's icon draws with the shader. Icon errors are printed so the pooled
                // shader is still restored before the label, which then draws without the wave.
                if (boundView instanceof FolderView) {
                    try {
                        BitmapSprite icon = ((FolderView) boundView).getIcon();
                        if (null != icon) {
                            icon.drawSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ShaderManager.selectPooledShader();
                    BitmapSprite text = ((FolderView) boundView).getText();
                    if (null != text) {
                        text.drawSelf();
                    }
                } else {
                    boundView.drawSelf();
                    ShaderManager.selectPooledShader();
                }
                boundView.drawEnd();
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void stop(){
        if (isRunning()){
            super.stop();
            if (null != animator){
                boolean b = animator.isStarted();
                if (b) {
                    animator.cancel();
                }
            }
        }
    }

    final void onWaveFinished() {
        // Guarded by isRunning, so a cancel and event 1 together tear down once.
        if (isRunning()){
            setRunning(false);
            if (null != boundView && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            // With the delay back at 0, a later start without a new setValues plays immediately.
            duration = 0;
        }
    }

    @Override
    public void start() {
        if (null == boundView) {
            return;
        }
        if (isRunning()){
            return;
        }
        super.start();
        startWave();
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
    }

    @Override
    public void applyValues(float... valueBuffer) {

    }

    @Override
    public void onNotify(int eventId) {
        super.onNotify(eventId);
        if (eventId == 1) {
            onWaveFinished();
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // clear only resets each buffer's position and limit; the keyframe data stays in place.
        timeBuffer.clear();
        amplitudeBuffer.clear();
        angleBuffer.clear();
        indexBuffer.clear();
        scaleBuffer.clear();
    }
}
