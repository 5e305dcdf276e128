/*
 * Moves a view between two points in one of two ways. A BitmapSprite whose host provider holds
 * animation 259 gets the endpoints, a cell distance, the moving flag and the indicator, and that
 * animation is started. If the host then reports a current animation, nothing more happens.
 * Otherwise a ValueAnimator evaluated by PointInterpolator emits deltas that
 * ProgressUpdateListener applies through TranslateState. TranslateEndListener then folds the
 * canvas translation into the view offset. The pending map ties each view to its in-flight
 * TranslateState until that listener removes it.
 */
package com.norbelor.scene3d.ui.animation;

import android.graphics.RectF;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.HashMap;

public class ViewAnimator {
    /**
     * Maps a view to its TranslateState from animator start until the end or cancel callback
     * removes it.
     */
    HashMap pending = new HashMap();

    /**
     * duration and offset feed setDuration and setStartDelay. moving and indicator also go to the
     * 259 animation's onEvent.
     */
    public void animateView(GLBaseView target, float fromX, float fromY, float toX, float toY, long duration, long offset, boolean moving, Object indicator) {
        BitmapSprite animationHost = null;
        boolean bJustPlayAnimation = false;
        if (target instanceof BitmapSprite) {
            animationHost = (BitmapSprite) target;
            if (animationHost.hasAnimationHostProvider()) {
                GLAnimation existingAnim = animationHost.getAnimationHostProvider().getAnimation(259);
                GLAnimation currentAnim = animationHost.getGLAnimationView();
                // Whatever runs on the host is stopped first: animation 259 through
                // stopAnimation(-2), any other animation through stopCurrent.
                if (currentAnim != null) {
                    if (existingAnim == currentAnim) {
                        animationHost.getAnimationHostProvider().stopAnimation(-2);
                    } else {
                        animationHost.getAnimationHostProvider().stopCurrent();
                    }
                }
                if (existingAnim != null) {
                    int currentPage = 0;
                    // The cell distance runs from the center of the touch dispatcher's drag view
                    // to fromX/fromY, both mapped to cells by CellLayout.DEFAULT. With no drag
                    // view or no rect, it stays 0.
                    GLBaseView timeflowCap = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
                    if (timeflowCap != null) {
                        RectF itemRect = timeflowCap.getAABBPixRectF();
                        if (itemRect != null) {
                            int[] beginCell = new int[2];
                            CellLayout.DEFAULT.offsetToCell(itemRect.centerX(), itemRect.centerY(), beginCell);
                            int[] toCell = new int[2];
                            CellLayout.DEFAULT.offsetToCell(fromX, fromY, toCell);
                            // Each distance is the cell gap minus one, so adjacent cells give 0.
                            int distanceX = Math.abs(beginCell[0] - toCell[0]) - 1;
                            int distanceY = Math.abs(beginCell[1] - toCell[1]) - 1;
                            if (distanceX > 0 || distanceY > 0) {
                                // Example: begin cell (1,2) and to cell (3,2) give distanceX 1 and
                                // distanceY -1. The indices 1*4+2=6 and 3*4+2=14 differ by 8, so
                                // currentPage becomes 1.
                                if (Math.abs(((beginCell[0] * 4) + beginCell[1]) - ((toCell[0] * 4) + toCell[1])) != 1) {
                                    currentPage = Math.max(distanceX, distanceY);
                                }
                            }
                        }
                    }
                    if (Logger.isEnabled()) {
                        Logger.debug(new StringBuilder().append("animateView!type=259,fromX=").append(fromX).append(",fromY=").append(fromY).append(",toX=").append(toX).append(",toY=").append(toY).append(",imageview=").append(animationHost).toString());
                    }
                    // Values are cleared before onEvent receives, in order, fromX, fromY, toX,
                    // toY, the cell distance, moving and indicator.
                    existingAnim.setValues(null);
                    existingAnim.onEvent(new Object[]{Float.valueOf(fromX), Float.valueOf(fromY), Float.valueOf(toX), Float.valueOf(toY), Integer.valueOf(currentPage), Boolean.valueOf(moving), indicator});
                    animationHost.getAnimationHostProvider().startAnimation(259);
                    // If the host reports no current animation after the start, the translate
                    // fallback below runs as well.
                    if (animationHost.getAnimationHostProvider().getCurrentAnimation() != null) {
                        bJustPlayAnimation = true;
                    }
                }
            }
        }
        if (!bJustPlayAnimation) {
            // A view already in flight keeps its TranslateState, and curr.animator.cancel() is
            // called. The new move then starts from the accumulated totalX/totalY, not from
            // fromX/fromY.
            TranslateState curr = (TranslateState) this.pending.get(target);
            if (curr != null) {
                curr.animator.cancel();
            } else {
                curr = new TranslateState();
                curr.totalX = fromX;
                curr.totalY = fromY;
                curr.view = target;
            }
            // A fresh state starts at fromX/fromY; a reused state starts from its accumulated
            // totals.
            FloatPoint active = new FloatPoint(curr.totalX, curr.totalY);
            FloatPoint destination = new FloatPoint(toX, toY);
            // Each animator gets its own PointInterpolator, because the evaluator keeps lastTime
            // between calls.
            ValueAnimator animator = ValueAnimator.ofObject(new PointInterpolator(), new Object[]{active, destination});
            animator.addUpdateListener(new ProgressUpdateListener(this, moving, curr));
            animator.addListener(new TranslateEndListener(this, target));
            animator.setDuration(duration);
            animator.setStartDelay(offset);
            curr.animator = animator;
            // Cancelling the old animator lets its TranslateEndListener remove the view from
            // pending, so reused states are put back here too.
            this.pending.put(target, curr);
            animator.start();
        }
    }
}
