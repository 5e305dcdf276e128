/*
 * Draws a tinted glow sprite under a bound icon view and moves it to whichever grid cell press
 * events report. onBind reads size, cell and span from the view's GlAppInfo tag. onEvent turns a
 * new cell into a target point through CellLayout.DEFAULT and calls startAnim, which fades scale
 * to 0. GlowEndListener then snaps currentX/currentY to the target and fades scale back to 1,
 * while GlowUpdater writes scale on every frame. onRelease reads scale and position each frame to
 * draw the glow, passing 0.25 times scale to the renderer, and then draws the view itself.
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
import com.gl.Texture;
import com.welrovan.engine.view.widget.FolderIcon;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.log.Logger;

@SuppressLint("NewApi")
public class GlowIcon extends GLAnimation {
    /**
     * Centre-x and top-based y of the target cell. These fields are package-visible so
     * GlowEndListener can copy them into currentX/currentY.
     */
    float                 targetX;
    float                 targetY;
    /**
     * Drawn position. The value -10000, set by setValues for container -101 items, marks it
     * unplaced so the next move jumps instead of animating.
     */
    float                 currentX;
    float                 currentY;
    private Texture       texture;
    private TimedAnimator animator;
    /**
     * Start delay in ms for the next animator; every path shown resets it to 0.
     */
    int                   delay     = 0;
    /**
     * Last cell handled, -1 until syncFromTag fills it. onEvent compares against it to ignore
     * repeat events for the same cell.
     */
    private int   cx        = -1;
    private int   cy        = -1;
    /**
     * Glow strength from 0 to 1. GlowUpdater writes it, onRelease reads it to draw, and startAnim
     * reads it to size the fade duration.
     */
    float                 scale     = 1f;
    private float         width;
    private float         height;
    private int   sceneWidth;
    private int   sceneHeight;
    private int   phase     = -1;

    public GlowIcon(int id, int type) {
        super(id, type);
    }

    /**
     * Starts a fresh 0-to-1 TimedAnimator that GlowUpdater maps onto scale between from and to.
     * The attached GlowEndListener acts on completion only in mode 1. The field is simply
     * overwritten, so the callers shown either cancel the old animator first or call from its end.
     */
    void animateTo(float from, float to, int mode, int duration) {
        animator = TimedAnimator.ofRange(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setUpdateListener(new GlowUpdater(this, from, to));
        animator.addListener(new GlowEndListener(this, mode));
        animator.start();
    }

    /**
     * Releases the white background texture, which onBind loads only for FolderView.
     */
    @Override
    public void releaseView() {
        super.releaseView();
        if (texture != null) {
            texture.release();
            texture = null;
        }

    }

    @Override
    public void onInit() {

    }

    /**
     * Picks the fade-out duration from scale. At scale 0 it stays 200 ms; a positive scale gives
     * scale×200, raised to at least 100, so 0.75 gives 150 and 0.3 gives 60, which becomes 100.
     * Any other scale is reset to 0 and keeps 200.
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

        // An unplaced glow jumps straight to the target. A placed one fades out in mode 1, so
        // GlowEndListener moves it and fades it back in.
        if (currentX == -10000) {
            currentX = targetX;
            currentY = targetY;
        } else {
            // The old animator is cancelled so two updaters never write scale at once.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            animateTo(scale, 0, 1, duration);
        }
    }

    /**
     * Resets delay and phase each time values are set. Items whose container is -101 are marked
     * unplaced so their first move jumps. This needs a bound view whose tag is a GlAppInfo.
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
     * Expects (Boolean pressed, Integer cellX, Integer cellY). Fewer than three args are ignored;
     * other types throw ClassCastException.
     */
    @Override
    public void onEvent(Object... args) {
        if (args != null && args.length >= 3) {
            boolean pressed = (Boolean) args[0];
            if (!pressed) {
                // On release the glow fades to 0 in mode 0, so no move follows. The duration is
                // (int)(200×scale)/3 with integer division; for example, scale 0.5 gives 100/3 =
                // 33 ms.
                if (scale > 0) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    animateTo(scale, 0, 0, (int) (200 * scale) / 3);
                }
            } else {
                int cellx = (Integer) args[1];
                int celly = (Integer) args[2];
                // A press reporting the same cell as last time returns early, so repeated events
                // do not restart the fade.
                if (cx == cellx && cy == celly) {
                    return;
                }
                cx = cellx;
                cy = celly;
                GlAppInfo app = (GlAppInfo) boundView.getTag();
                CellLayout CL = CellLayout.DEFAULT;
                // The glow is centred on the cell rect horizontally. It sits at the rect's top for
                // widgets and folders and 5×Camera.scale lower for other icons, the same rule
                // syncFromTag uses.
                RectF rect = CL.getCellRect(cx, cy, sceneWidth, sceneHeight);
                targetX = rect.centerX();
                if (boundView.isGLWidgetView() || (boundView instanceof FolderIcon)) {
                    targetY = rect.top;
                } else {
                    targetY = rect.top + 5.0F
                            * Camera.scale;
                }
                startAnim();
            }
        }
    }

    /**
     * Per-frame draw. While running with positive scale, the glow is drawn first and the view
     * after it, so the view sits on top. When stopped, only the view is drawn.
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
                        // In edit mode the glow is drawn under an identity matrix with the default
                        // camera, pushed before the draw and popped after.
                        if (Workspace.editMode) {
                            GlMatrixManager.pushMatrix();
                            GlMatrixManager.loadIdentity();
                            Camera.lookAtDefault();
                        }

                        // Switches to the color shader for the tinted sprite; the pooled shader is
                        // selected again once the glow is drawn.
                        ShaderManager.recycle();
                        ShaderManager.useColorShader();
                        // Folders use the loaded white background texture and other views use
                        // their own texture; if that is null, no glow is drawn.
                        if (texture != null) {
                            SpriteRenderer.drawSpriteTinted(texture, currentX, currentY, 0f,
                                    width, height, 17, 0.25f * scale);
                        } else {
                            Texture tempTest = boundView.getTexture();
                            if (tempTest != null) {
                                SpriteRenderer.drawSpriteTinted(tempTest, currentX, currentY, 0f,
                                        width, height, 17, 0.25f * scale);
                            }
                        }

                        if (Workspace.editMode) {
                            GlMatrixManager.popMatrix();
                        }
                        ShaderManager.selectPooledShader();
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
     * Acts only while running, so repeated calls do nothing. stopAnim clears the running flag
     * before the animator is cancelled, so GlowUpdater's isRunning check drops any late update.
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
     * Clears the running flag and removes this animation by id from the view's host provider, if
     * the view has one.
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
     * Starts only with a bound view that is not already running; unlike IconHighlight.start, it
     * does not resync the position.
     */
    @Override
    public void start() {
        if ((boundView != null) && (!isRunning())) {
            super.start();
        }
    }

    /**
     * Folder views size the glow from their icon and load a white background texture marked to
     * recycle on change; other views use their own size. syncFromTag then seeds cell and position.
     */
    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
        if (view instanceof FolderView) {
            FolderView folder = (FolderView) view;
            width = folder.getIconWidth();
            height = folder.getIconHeight();
            texture = TextureLoader.loadTexture("icon_white_bg.png", 0);
            if (texture != null) {
                texture.setRecycleOnChange(true);
            }
        } else {
            width = view.getWidth();
            height = view.getHeight();
        }

        syncFromTag();
    }

    /**
     * Places the glow at the tag's cell at once, passing spanX/spanY as the sceneWidth/sceneHeight
     * arguments. Because cx/cy are stored here, a first press on the item's own cell is ignored.
     */
    private void syncFromTag() {
        GlAppInfo app = (GlAppInfo) boundView.getTag();
        sceneWidth = app.getItemInfo().spanX;
        sceneHeight = app.getItemInfo().spanY;
        cx = app.getItemInfo().cellX;
        cy = app.getItemInfo().cellY;
        CellLayout CL = CellLayout.DEFAULT;
        RectF rect = CL.getCellRect(cx, cy, sceneWidth, sceneHeight);
        currentX = rect.centerX();


        if (boundView.isGLWidgetView() || (boundView instanceof FolderIcon)) {
            currentY = rect.top;
        } else {
            currentY = rect.top + 5.0F
                    * Camera.scale;
        }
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
            Log.d("AXXXXXX", "----runStartAnim1 onNotifyAnimationToStop a " + scale + ",at " + currentX + ", " + currentY);
        }
    }
}
