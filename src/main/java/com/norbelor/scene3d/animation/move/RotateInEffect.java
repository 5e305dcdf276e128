/*
 * Moves an app view from a given point to its own position while it grows and spins. onEvent
 * measures the pixel distance from the view's stored position to that point, builds an 800 ms
 * tween driven by RotateInTween and hides the view. start delays that tween. While running,
 * onRelease draws the view translated by the remaining offset, scaled by progress about its centre
 * and rotated about its horizontal mid-line. Otherwise it draws the view plainly.
 */
package com.norbelor.scene3d.animation.move;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.Vector3;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.appinfo.GlAppInfo;

public class RotateInEffect extends GLAnimation {

    Animator tween;

    private int startDelay;
    private int duration;

    float progress = 0;
    float minProgress = 0.5f;
    float rotation = 0;

    float offsetX, offsetY;

    /**
     * Allocated in onInit and filled in onBind, so onInit has to run before a view is bound.
     * topLeft and topRight sit at the left and right edges at centre height and form the rotation
     * axis.
     */
    private Vector3 topLeft;
    private Vector3 topRight;
    private Vector3 center;

    public RotateInEffect(int animId, int type) {
        super(animId, type);
    }

    private Animator createSpinTween(GLBaseView view, float x, float y) {
        GlAppInfo appInfo = (GlAppInfo) view.getTag();
        float[] position = appInfo.getPosition();
        float dx = x - position[0];
        float dy = y - position[1];
        ValueAnimator tween = ValueAnimator.ofFloat(0.0F, 1.0F);
        tween.setDuration(RotateInTween_Duration); //缩放的时间
        tween.setStartDelay(0L);//缩放动画的延时时间
        tween.addUpdateListener(new RotateInTween(this, dx, dy));
        tween.addListener(new RotateInListener(this, view));//view再次可见的时间
        view.setVisible(false);//开始立刻消失
        offsetX = Camera.pixelsToGl(dx);
        offsetY = Camera.pixelsToGl(dy);
        return tween;
    }

    @Override
    public void onInit() {
        topLeft = new Vector3();
        topRight = new Vector3();
        center = new Vector3();
    }

    @Override
    public void onRelease() {
        if (boundView != null) {
            if (isRunning()) {
                GlMatrixManager.pushMatrix();
                GlMatrixManager.translate(offsetX, -offsetY, 0);
                GlMatrixManager.scaleAt(progress, progress, 1f, center.x, center.y, center.z);
                GlMatrixManager.rotateToward(topLeft, topRight, rotation);

                ShaderManager.refreshCurrent();
                // Draw errors are caught and printed, so popMatrix still runs and the matrix stack
                // stays balanced.
                try {
                    boundView.drawBegin();
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
        topLeft.set(view.getLeft(), view.getCenterY(), view.getZ());
        topRight.set(view.getRight(), topLeft.y, topLeft.z);
        center.set(view.getCenterX(), view.getCenterY(), view.getZ());
    }

    @Override
    public void applyValues(float... values) {//无实际用途
    }

    @Override
    public void onEvent(Object... params) {
        super.onEvent(params);
        this.tween = createSpinTween(boundView, ((Float) params[0]), ((Float) params[1]));
        // params[2] is the scale the view starts from, and params[3], when present, adds 50 ms of
        // delay per step.
        this.minProgress = ((Float) params[2]);
        this.startDelay = 0;
        if (params.length > 3) {
            this.startDelay = ((Integer) (params[3])) * 50;
        }
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        if (values != null && values.length > 0
                && values[0] > 0) {
            this.duration = 400;
        }
    }

    @Override
    public void start() {
        if (boundView != null && !isRunning()) {
            super.start();
            rotation = 0;
            if (tween != null) {
                // This replaces the zero delay set when the tween was built. For example,
                // params[3] = 3 with a positive setValues gives 150 + 400 = 550 ms.
                tween.setStartDelay(startDelay + duration);
                tween.start();
            }
        }
    }

    static final int RotateInTween_Duration = 800;
}
