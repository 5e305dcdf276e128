/*
 * Wobbles one bound view. While running, and when rotation or tilt is non-zero, each frame draws
 * the view pushed along z by tilt and rotated about a vertical axis through its horizontal centre.
 * start sets that axis from the view's current bounds and launches a 300 ms accelerate-decelerate
 * animator from 0 to 1, whose listeners feed rotation and tilt and stop the widget at the end. A
 * NonAnimatableWidget, or a GL widget view other than a FolderView, is drawn untransformed.
 */
package com.norbelor.scene3d.effect;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.screen.layout.NonAnimatableWidget;

@SuppressLint("NewApi")
public class WobbleWidget extends GLAnimation {
    /**
     * Reset to 0 by setValues and by onWobbleEnd.
     */
    private int stepIndex = 0;
    ValueAnimator animator;
    float rotation = 0f;
    float tilt = 0f;
    boolean flipped;
    /**
     * Endpoints of the rotation axis, refreshed by updatePivots on each start.
     */
    private Vector3 v1 = new Vector3();
    private Vector3 v2 = new Vector3();

    /**
     * Instantiates a new wobble widget.
     *
     * @param duration the duration
     * @param type the type
     */
    public WobbleWidget(int duration, int type) {
        super(duration, type);
    }

    private void startWobble(float from, float to, int time) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new WobbleUpdateListener(this));
        animator.addListener(new WobbleEndListener(this));
        animator.start();
    }

    @Override
    public void onInit() {

    }

    private void startRecover() {
        startWobble(tilt, -0.3f, 300);
    }

    @Override
    public void setValues(float... angles) {
        super.setValues(angles);
        rotation = 0f;
        stepIndex = 0;
    }

    @Override
    public void onEvent(Object... params) {
        // Only an Integer first argument changes flipped, with 1 meaning true; args must hold at
        // least one element.
        if (params[0] instanceof Integer) {
            flipped = ((Integer) params[0]).intValue() == 1;
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView != null) {
            // The middle test reduces to: not a GL widget view, or a FolderView.
            if (isRunning() && !(boundView instanceof NonAnimatableWidget)
                    && (!boundView.isGLWidgetView() || (boundView.isGLWidgetView() && boundView instanceof FolderView))
                    && (rotation != 0f || tilt != 0f)) {
                GlMatrixManager.pushMatrix();
                if (tilt != 0f) {
                    GlMatrixManager.translate(0, 0, tilt);
                }
                if (rotation != 0f) {
                    GlMatrixManager.rotateToward(v1, v2, rotation);
                }

                ShaderManager.refreshCurrent(); // critical
                // Drawing errors are caught so popMatrix still runs and the matrix stack stays
                // balanced.
                try {
                    boundView.drawBegin();
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent(); // critical
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void stop() {
        // Only a running widget is stopped. The animator is touched only when it is non-null and
        // its isStarted() is true.
        if (isRunning()) {
            super.stop();
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    /**
     * On wobble end.
     */
    final void onWobbleEnd() {
        if (isRunning()) {
            setRunning(false);
            if (boundView != null && this.boundView.hasAnimationHostProvider()) {
                this.boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            this.stepIndex = 0;
        }
    }

    @Override
    public void start() {
        if (this.boundView == null) return;

        if (!isRunning()) {
            super.start();
            // The axis is set before the animator starts, so every frame rotates about the centre
            // the view had at start.
            updatePivots();
            startRecover();
        }
    }

    @Override
    public void onBind(BitmapSprite boundView) {
        bind(boundView);
    }

    private void updatePivots() {
        float left = boundView.getLeft();
        float right = boundView.getRight();
        float centerX = (left + right) / 2;
        // The axis runs from y 1 to y -1 at the view's horizontal centre and z 0, so for left 0
        // and right 100 the view turns about the vertical line x 50.
        v1.set(centerX, 1.0f, 0);
        v2.set(centerX, -1, 0);
    }

    @Override
    public void applyValues(float... angles) {

    }

    @Override
    public void onNotify(int notifyType) {
        super.onNotify(notifyType);
    }
}
