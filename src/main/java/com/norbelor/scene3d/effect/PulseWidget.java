/*
 * Plays a short pulse on one bound view. While running, every frame draws the view twice through
 * the ClickNotifyEffect shader, once with QuadBuffers data and once with ShadowBuffers data, both
 * driven by progress. start resets progress and launches a 500 ms accelerate-decelerate animator
 * from 0 to 1; its update listener feeds progress and its end listener stops the widget. For a
 * FolderView only the icon and its notification get the effect, and the text title is drawn after
 * the pooled shader is put back. When the widget is not running, the view is drawn plainly.
 */
package com.norbelor.scene3d.effect;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.shader2.ClickNotifyEffect;
import com.norbelor.scene3d.ui.FolderLayout;

@SuppressLint("NewApi")
public class PulseWidget extends GLAnimation {
    ValueAnimator animator;
    /**
     * Pulse position from 0 to 1, passed to both buffer sets and reset by setValues and start.
     */
    float progress = 0f;
    private boolean insideContainer;
    /**
     * Looked up once by class name and kept for later frames.
     */
    private ClickNotifyEffect shaderParams;
    /**
     * Static, so the shared buffers are built by the first widget to init and reused by every
     * later one.
     */
    private static boolean resourcesLoaded;

    /**
     * Instantiates a new pulse widget.
     *
     * @param duration the duration
     * @param type the type
     */
    public PulseWidget(int duration, int type) {
        super(duration, type);
    }

    private void startFade(float from, float to, int time) {
        // The animator always runs from 0 to 1 over time milliseconds, and the new one replaces
        // whatever animator referred to.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new PulseUpdateListener(this));
        animator.addListener(new PulseEndListener(this));
        animator.start();
    }

    @Override
    public void onInit() {
        if (!resourcesLoaded) {
            resourcesLoaded = true;
            ShadowBuffers.initBuffers();
            QuadBuffers.init();
        }
    }

    private void updateContainerState() {
        boolean oldb = insideContainer;
        // Records whether the bound view currently sits inside a FolderLayout, then starts the 500
        // ms pulse.
        if (boundView.getParent() instanceof FolderLayout) {
            insideContainer = true;
        } else {
            insideContainer = false;
        }

        startFade(0, -0.3f, 500);
    }

    @Override
    public void setValues(float... angles) {
        super.setValues(angles);
        progress = 0f;
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        drawWithShader();
    }

    private void drawWithShader() {
        if (boundView == null) {
            return;
        }
        if (isRunning()) {
            if (shaderParams == null) {
                shaderParams = (ClickNotifyEffect) ShaderManager.getByName(ClickNotifyEffect.class.getName());
            }
            // The pooled shader is recycled and the effect shader made current before any draw;
            // selectPooledShader restores it afterwards.
            ShaderManager.recycle();
            ShaderManager.setCurrent(shaderParams);

            // Tracks whether the pooled shader was already restored inside the try, so it is
            // restored exactly once even when drawing throws part way.
            boolean shaderSelected = false;
            try {
                if (boundView instanceof FolderView) {
                    BitmapSprite icon = ((FolderView) boundView).getIcon();
                    BitmapSprite text = ((FolderView) boundView).getText();
                    // Each view gets two passes between drawBegin and drawEnd: QuadBuffers data
                    // then ShadowBuffers data, each followed by drawSelf.
                    icon.drawBegin();

                    QuadBuffers.apply(progress, shaderParams, icon.getCenterX(), icon.getCenterY());
                    icon.drawSelf();

                    ShadowBuffers.draw(progress, shaderParams, icon.getCenterX(), icon.getCenterY());
                    icon.drawSelf();

                    icon.drawEnd();
                    // draw notification
                    GLBaseView notification = ((FolderView) boundView).getNotification();
                    if (notification != null) {
                        notification.drawBegin();
                        // The notification uses the icon's centre, not its own, so its effect
                        // lines up with the icon's.
                        QuadBuffers.apply(progress, shaderParams, icon.getCenterX(), icon.getCenterY());
                        notification.drawSelf();
                        ShadowBuffers.draw(progress, shaderParams, icon.getCenterX(), icon.getCenterY());
                        notification.drawSelf();
                        notification.drawEnd();
                    }
                    // The title is drawn after this switch, so it gets no pulse effect.
                    ShaderManager.selectPooledShader();
                    shaderSelected = true;

                    // text title
                    text.drawBegin();
                    text.drawSelf();
                    text.drawEnd();
                } else {
                    boundView.drawBegin();
                    QuadBuffers.apply(progress, shaderParams, boundView.getCenterX(), boundView.getCenterY());
                    boundView.drawSelf();
                    ShadowBuffers.draw(progress, shaderParams, boundView.getCenterX(), boundView.getCenterY());
                    boundView.drawSelf();
                    boundView.drawEnd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!shaderSelected) {
                ShaderManager.selectPooledShader();
            }
        } else {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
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
     * On animation end.
     */
    final void onAnimationEnd() {
        if (isRunning()) {
            // Clearing running first makes any repeat call do nothing; the host provider is then
            // told to stop this animation by its id.
            setRunning(false);

            try {
                if (boundView != null && this.boundView.hasAnimationHostProvider()) {
                    this.boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        // Nothing starts without a bound view and a running widget is not restarted; progress is
        // reset before the animator begins so the first frame starts from 0.
        if (this.boundView == null) return;

        if (!isRunning()) {
            super.start();
            progress = 0.0f;
            updateContainerState();
        }
    }

    @Override
    public void onBind(BitmapSprite boundView) {
        bind(boundView);
    }

    @Override
    public void applyValues(float... angles) {
    }

    @Override
    public void onNotify(int notifyType) {
        super.onNotify(notifyType);
    }

    @Override
    public void releaseView() {
        super.releaseView();
    }
}
