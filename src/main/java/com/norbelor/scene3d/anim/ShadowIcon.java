/*
 * Draws a nine-patch shadow texture under a bound icon, sized to the icon's grid cell rect and
 * anchored at its top-left corner. When press events report a new cell, the shadow moves there. A
 * move fades scale to 0, after which ShadowEndListener snaps currentX/currentY to the target and
 * fades scale back to 1; a release fades scale to 0. ShadowUpdater writes scale each frame, and
 * onRelease passes it to the shadow draw before drawing the view on top.
 */
package com.norbelor.scene3d.anim;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.NinePatchTexture;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.log.Logger;

@SuppressLint("NewApi")
public class ShadowIcon extends GLAnimation {
    /**
     * Top-left corner of the target cell rect, package-visible so ShadowEndListener can copy it
     * into the drawn position.
     */
    float                 targetX;
    float                 targetY;
    /**
     * Drawn top-left corner. The value -10000 marks it unplaced, so the next move jumps instead of
     * animating.
     */
    float                 currentX;
    float                 currentY;
    private NinePatchTexture shadowTexture;
    private TimedAnimator animator;
    int                   delay         = 0;
    /**
     * Last cell handled; onEvent ignores repeat events for it.
     */
    private int   cx            = -1;
    private int   cy            = -1;
    /**
     * Shadow strength from 0 to 1, passed straight to the draw call.
     */
    float                 scale         = 1f;
    /**
     * Size of the cell rect at bind time; moves do not recompute it.
     */
    private float         width;
    private float         height;
    private int   sceneWidth;
    private int   sceneHeight;
    private int   phase         = -1;

    public ShadowIcon(int id, int type) {
        super(id, type);
    }

    /**
     * Starts a 0-to-1 TimedAnimator that ShadowUpdater maps onto scale between from and to.
     * Completion acts only when mode is 1. The callers shown cancel the previous animator first or
     * call from its end.
     */
    void animateTo(float from, float to, int mode, int duration) {
        animator = TimedAnimator.ofRange(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setUpdateListener(new ShadowUpdater(this, from, to));
        animator.addListener(new ShadowEndListener(this, mode));
        animator.start();
    }

    @Override
    public void releaseView() {
        super.releaseView();
        if (shadowTexture != null) {
            shadowTexture.release();
            shadowTexture = null;
        }

    }

    @Override
    public void onInit() {

    }

    /**
     * Fade-out duration is 200 ms at scale 0 and scale×200, raised to at least 100, for positive
     * scale: 0.75 gives 150 and 0.4 gives 80, which becomes 100. Any other scale is reset to 0 and
     * keeps 200.
     */
    private void startAnim() {
        int duration = 200;
        if (scale == 0) {
        } else if (scale > 0) {
            duration = (int) (scale * 200);
            if (duration < 100) {
                duration = 100;
            }
        } else {
            scale = 0;
        }
        delay = 0;

        if (Logger.isEnabled()) {
            Log.d("AXXXXXX", "----startAnim cx " + cx + ",cy " + cy + ", d " + duration + ",a " + scale + ",at " + currentX + ", " + currentY);
        }

        // Same jump-or-fade choice as in onEvent. Mode 1 makes ShadowEndListener move the shadow
        // once the fade ends.
        if (currentX == -10000) {
            currentX = targetX;
            currentY = targetY;
        } else {

            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            animateTo(scale, 0, 1, duration);
        }
    }

    /**
     * Resets delay and phase on each value set and marks container -101 items unplaced. This needs
     * a bound view whose tag is a GlAppInfo.
     */
    @Override
    public void setValues(float... values) {
        super.setValues(values);
        delay = 0;
        phase = -1;
        GlAppInfo app = (GlAppInfo) boundView.getTag();
        if (app.getItemInfo().container == -101L) {
            currentX = -10000;
            currentY = -10000;
        }
    }

    /**
     * Expects (Boolean pressed, Integer cellX, Integer cellY); fewer than three args are ignored.
     */
    @Override
    public void onEvent(Object... args) {
        if (args != null && args.length >= 3) {
            boolean pressed = (Boolean) args[0];
            if (!pressed) {
                if (scale > 0) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    // On release the shadow fades to 0 in mode 0, so no move follows. The duration
                    // is (int)(200×scale)/3, so scale 1 gives 66 ms.
                    animateTo(scale, 0, 0, (int) (200 * scale) / 3);
                }
            } else {
                int cellx = (Integer) args[1];
                int celly = (Integer) args[2];
                if (cx == cellx && cy == celly) {
                    return;
                }
                cx = cellx;
                cy = celly;
                CellLayout CL = CellLayout.DEFAULT;
                RectF rect = CL.getCellRect(cx, cy, sceneWidth, sceneHeight);
                // The anchor is the cell's top-left corner, matching how syncFromTag places and
                // sizes the shadow.
                targetX = rect.left;
                targetY = rect.top;

                // An unplaced shadow jumps here, so startAnim is reached only for a placed one.
                if (currentX == -10000) {
                    currentX = targetX;
                    currentY = targetY;
                } else {
                    startAnim();
                }
            }
        }
    }

    /**
     * Per-frame draw. While running with positive scale, the shadow is drawn first and the view
     * after it. When stopped, only the view is drawn.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView != null) {

            if (isRunning()) {
                try {
                    if (animator != null) {
                        animator.getValue();
                    }
                    if (scale > 0f) {

                        // In edit mode the shadow is drawn under an identity matrix with the
                        // default camera, and the shader is refreshed after the pop.
                        if (Workspace.editMode) {
                            GlMatrixManager.pushMatrix();
                            GlMatrixManager.loadIdentity();
                            Camera.lookAtDefault();
                        }

                        SpriteRenderer.drawTexture(shadowTexture, this.currentX, this.currentY, width, height, scale);

                        if (Workspace.editMode) {
                            GlMatrixManager.popMatrix();
                            ShaderManager.refreshCurrent();
                        }
                    }

                    boundView.drawBegin();
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    /**
     * Acts only while running. stopAnim clears the running flag before the animator is cancelled,
     * so ShadowUpdater drops any late update.
     */
    @Override
    public void stop() {
        if (isRunning()) {
            if (Logger.isEnabled()) {
                Log.d("AXXXXXX", "----runStartAnim1 onStop a " + scale + ",at " + currentX + ", " + currentY);
            }
            stopAnim();

            if (animator != null) {
                animator.cancel();
                animator = null;
            }

            phase = -1;
            super.stop();
        }
    }

    /**
     * Clears the running flag and removes this animation by id from the view's host provider when
     * one exists.
     */
    private void stopAnim() {
        if (isRunning()) {
            setRunning(false);

            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().removeAnimation(this.getAnimationId());
            }
            delay = 0;
        }
    }

    /**
     * Starts only with a bound view that is not already running.
     */
    @Override
    public void start() {
        if ((boundView != null) && (!isRunning())) {

            super.start();
        }
    }

    /**
     * Every bound view gets the same shadow texture, loaded by indexed name and marked to recycle
     * on change; size and position come from the tag in syncFromTag.
     */
    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
        shadowTexture = TextureLoader.loadIndexedTexture("icon_shadow_1", 0);
        if (shadowTexture != null) {
            shadowTexture.setRecycleOnChange(true);
        }
        if (view instanceof FolderView) {
        }

        syncFromTag();
    }

    /**
     * Reads span and cell from the tag's item info, passing spanX/spanY as the
     * sceneWidth/sceneHeight arguments. The shadow takes the rect's size and corner, and storing
     * cx/cy means a first press on the item's own cell is ignored.
     */
    private void syncFromTag() {
        GlAppInfo app = (GlAppInfo) boundView.getTag();


        sceneWidth = app.getItemInfo().spanX;
        sceneHeight = app.getItemInfo().spanY;
        cx = app.getItemInfo().cellX;
        cy = app.getItemInfo().cellY;
        CellLayout CL = CellLayout.DEFAULT;
        RectF rect = CL.getCellRect(cx, cy, sceneWidth, sceneHeight);
        width = rect.width();
        height = rect.height();
        currentX = rect.left;
        currentY = rect.top;

    }

    @Override
    public void applyValues(float... values) {
    }

    /**
     * After base handling, cancels and drops the scale animator, leaving scale wherever it
     * stopped.
     */
    @Override
    public void onNotify(final int cmd) {
        super.onNotify(cmd);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (Logger.isEnabled()) {
        }
    }

}
