/*
 * Tilts an app icon into view. start sets angle 90 and a near-zero alpha, takes the bottom edge of
 * the view or of a folder's icon as rotation points, and runs a delayed 600 ms animator. Its
 * TiltAlphaListener swings angle down past 0 while fading the view in. When that animator ends,
 * TiltLoopListener calls animateAngle to settle angle back to 0 over 300 ms, and TiltResetListener
 * then ends the run through resetTilt. Each running onRelease applies rotateToward with those
 * points and angle before drawing the view.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.evtadex.engine.animation.animator.UpdateListener;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.appinfo.GlAppInfo;

/**
 * Tilt effect
 */
@SuppressLint("NewApi")
public class TiltEffect extends GLAnimation {
    private TimedAnimator currentAnim;
    /**
     * Bottom-left and bottom-right points filled in start; they are created in onInit, which must
     * run first.
     */
    private Vector3 startPoint;
    private Vector3 endPoint;
    /**
     * Start delay derived from the item's grid cell in onBind.
     */
    private int startDelay = 0;
    /**
     * Rotation passed to rotateToward each frame; it is 90 before start and after stop.
     */
    float angle = 90.0F;
    float alpha;
    final AnimatorListener resetListener = new TiltResetListener(this);
    final AnimatorListener loopListener = new TiltLoopListener(this);
    final UpdateListener angleListener = new TiltAngleListener(this);
    final UpdateListener alphaListener = new TiltAlphaListener(this);

    public TiltEffect(int animationId, int animationType) {
        super(animationId, animationType);
    }

    /**
     * Settles from wherever the first phase left the angle, below 0 after an overshoot, back to 0
     * over 300 ms; resetListener ends the run on end or cancel.
     */
    final void animateAngle() {
        currentAnim = TimedAnimator.ofRange(angle, 0.0F);
        currentAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        currentAnim.setDuration(300);
        currentAnim.setUpdateListener(angleListener);
        currentAnim.addListener(resetListener);
        currentAnim.start();
    }

    private void animateAlpha() {
        // With the range ending at 1.21, TiltAlphaListener drives angle to -18.9 before
        // animateAngle brings it back.
        currentAnim = TimedAnimator.ofRange(0.0F, 1.21F);
        currentAnim.setDuration(600);
        currentAnim.setStartDelay(startDelay);
        currentAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        currentAnim.setUpdateListener(alphaListener);
        currentAnim.addListener(loopListener);
        currentAnim.start();
    }

    @Override
    public void onInit() {
        startPoint = new Vector3();
        endPoint = new Vector3();
    }

    private void animateIn() {
        animateAlpha();
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView == null) return;
        if (!isRunning()) {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
            return;
        }
        // The returned value is unused; angle and alpha are set by the listeners.
        if (currentAnim != null) {
            currentAnim.getValue();
        }

        GlMatrixManager.pushMatrix();
        GlMatrixManager.rotateToward(this.startPoint, this.endPoint, this.angle);
        // Shader state is refreshed after the matrix changes and again after the pop.
        ShaderManager.refreshCurrent();

        try {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();
    }

    @Override
    public void stop() {
        // Alpha and angle are reset even when the effect is idle, so the bound view must be
        // non-null here.
        boundView.setAlpha(1.0F);
        angle = 90.0F;
        if (!isRunning()) return;
        super.stop();
        if (currentAnim != null) {
            currentAnim.cancel();
            currentAnim = null;
        }
    }

    /**
     * Runs when the settle animator ends or either animator is cancelled. Only a call made while
     * running restores alpha and stops the animation through the host, and currentAnim is cleared
     * every time.
     */
    final void resetTilt() {
        if (isRunning()) {
            setRunning(false);
            boundView.setAlpha(1.0F);
            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
        currentAnim = null;
    }

    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void start() {
        if (boundView == null) return;
        // A start while running is ignored, so the current tilt continues.
        if (isRunning()) return;
        super.start();
        angle = 90.0F;
        alpha = 0.005F;
        boundView.setAlpha(alpha);
        // For a folder that has an icon, the icon's bottom edge is used instead of the whole
        // view's.
        if (boundView instanceof FolderView && ((FolderView) boundView).getIcon() != null) {
            BitmapSprite icon = ((FolderView) boundView).getIcon();
            startPoint.set(icon.getLeft(), icon.getBottom(), 0.0F);
            endPoint.set(icon.getRight(), icon.getBottom(), 0.0F);
        } else {
            startPoint.set(boundView.getLeft(), boundView.getBottom(), 0.0F);
            endPoint.set(boundView.getRight(), boundView.getBottom(), 0.0F);
        }

        animateIn();
    }

    @Override
    public void onBind(BitmapSprite view) {
        super.bind(view);
        GlAppInfo tag = (GlAppInfo) view.getTag();
        int offset = tag.getItemInfo().cellX;
        // The delay staggers by cell at 60 ms per step of cellX + cellY plus 250 ms, so cell (2,
        // 3) waits 550 ms. The view's tag must be a GlAppInfo.
        startDelay = (tag.getItemInfo().cellY + offset) * 60;
        startDelay = startDelay + 250;
    }
}
