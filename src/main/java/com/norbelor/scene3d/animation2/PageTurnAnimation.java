/*
 * Draws a single bound view turned through GlMatrixManager.rotateToward, using two pivots on its
 * left and right edges at mid height. The angle stays between 0 and ±90 degrees, with optional
 * fading. Direction 1 goes forward from 0 to 90 and fades toward 0.25; direction -1 comes in from
 * -90 to 0 and fades toward 1. setValues sets the starting pose, applyValues follows the drag, and
 * onNotify starts a timed animation that PageTurnUpdater applies and PageTurnListener ends. At the
 * end, or when the view's visibility check fails, finishFlip removes this animation from the
 * view's host.
 */
package com.norbelor.scene3d.animation2;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

@SuppressLint("WrongCall")
public class PageTurnAnimation extends GLAnimation {

    /**
     * Set in start from the view's left and right edges at its vertical centre; those positions
     * are kept for the whole run.
     */
    private Vector3 leftPivot;
    private Vector3 rightPivot;

    /**
     * Base angle that a forward drag adds to. setValues keeps the current angle here when it
     * interrupts an animator.
     */
    private float startAngle;
    /**
     * Applied to the view only when fadeEnabled; it is 1 at rest and 0.25 at the turned end.
     */
    float alpha = 1.0f;
    int direction = 0; // -1 left  1 right
    /**
     * Angle in degrees, clamped to ±90 by applyValues and written by PageTurnUpdater during
     * animation.
     */
    float angle = 0f;
    boolean fadeEnabled = false;
    TimedAnimator animator;
    /**
     * Limit on the view's centre distance wcount in applyValues; beyond it, a drag stops turning
     * the view.
     */
    private final float threshold = 2.8f;

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * One listener is shared by every animator this object starts.
     */
    AnimatorListener animationListener = new PageTurnListener(this);
    /**
     * Last notify value; PageTurnUpdater reads it to end forward turns early.
     */
    int targetState; // 0 back, >= 1 forward
    private float progress;
    /**
     * Drag amount recorded while the view was beyond the threshold; later drags are measured from
     * it.
     */
    private float dragOffset;
    private float dragDelta;
    private int dragSign = 0; // 0 no  1 right  -1 left


    public PageTurnAnimation(int id, int type) {
        super(id, type);
    }

    @Override
    public void onInit() {
        leftPivot = new Vector3();
        rightPivot = new Vector3();
    }

    /**
     * Draws the bound view each frame, applying the rotation only when the angle is non-zero.
     */
    @Override
    public void onRelease() {
        if (boundView != null) {
            // The angle is read before the animator is queried, so this frame uses the value from
            // before that call.
            float drawnAngle = angle;
            if (animator != null)
                animator.getValue();
            if (drawnAngle != 0.0f) { //当angle=0时，就没必要处理了
                GlMatrixManager.pushMatrix();
                GlMatrixManager.rotateToward(leftPivot, rightPivot, drawnAngle);
                ShaderManager.refreshCurrent();
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    /**
     * Resets only startAngle; angle, alpha and direction are kept.
     */
    @Override
    public void stop() {
        if (isRunning()) {
            super.stop();
            startAngle = 0f;
        }
    }

    /**
     * value[0] of 1 means forward (direction 1) and anything else backward (-1); at least one
     * entry is required. If an animator is still held, it is cancelled and the new gesture starts
     * from the current angle with alpha kept. Otherwise the pose resets to 0 and alpha 1 for
     * forward, or -90 and alpha 0.25 for backward, and value[1] sets fadeEnabled.
     */
    @Override
    public void setValues(float... value) {
        super.setValues(value);
        direction = value[0] == 1.0f ? 1 : -1;
        dragOffset = 0f; // 丢弃上次滑动产生的偏移量
        dragSign = 0; // reset
        if (animator != null) {
            animator.cancel();
            animator = null;
            startAngle = angle;
        } else {
            startAngle = 0f;
            if (value[0] == 1.0f) {
                alpha = 1.0f;
                angle = 0f;
            } else {
                alpha = 0.25f;
                angle = -90f;
            }
            if (value.length > 1) {
                fadeEnabled = value[1] == 1.0f;
            }
        }
    }

    @Override
    public void start() {
        if (!isRunning()) {
            super.start();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // The pivots take the view's bounds at the moment start runs.
            leftPivot.set(boundView.getLeft(), boundView.getCenterY(), 0f);
            rightPivot.set(boundView.getRight(), boundView.getCenterY(), 0f);
        }
    }

    @Override
    public void onBind(BitmapSprite v) {
        super.bind(v);
    }

    /**
     * Needs three entries, with values[1] as the drag. values[2] sets direction only while it is
     * still 0, which no longer holds after any setValues call.
     */
    @Override
    public void applyValues(float... values) {
        if (isRunning()) {
            if (values != null) {
                if (values.length >= 3) {
                    if (direction == 0) {
                        if (values[2] == 1.0f) {
                            direction = 1;
                        } else {
                            direction = -1;
                        }
                    }
                    if (values[1] != 0f) {
                        dragDelta = values[1];
                        if (boundView != null) {
                            PointF lt = boundView.getPointFAtLeftTop();
                            if (lt != null) {
                                // wcount is the absolute x of the view's horizontal centre, its
                                // left-top x plus half its width unit. Past 2.8 the drag is saved
                                // as the offset and counts as 0. Within that limit, the drag
                                // beyond the offset is scaled by 1 − wcount/2.8, so a wcount of
                                // 1.4 halves it.
                                float wcount = Math.abs(lt.x + boundView.getWidthUnit() / 2f);
                                if (wcount > threshold) {//当前的offset为附加的滑动偏移
                                    dragOffset = dragDelta;
                                    dragDelta = 0f;
                                } else {
                                    dragDelta -= dragOffset;
                                    dragDelta *= 1.0f - (wcount / threshold);
                                }
                            }
                        }
                        // dragSign records the sign of the first non-zero drag since setValues and
                        // is not changed after that.
                        if (dragSign == 0) { // set
                            if (values[1] > 0) {
                                dragSign = 1;
                            } else if (values[1] < 0) {
                                dragSign = -1;
                            }
                        }
                        // progress is the drag as a fraction of screen width, used by its
                        // magnitude. At 0.5, direction 1 starting from 0 gives 45 degrees and
                        // alpha 0.625, while direction -1 gives -45 and alpha 0.625; direction -1
                        // ignores startAngle.
                        progress = dragDelta / Camera.screenWidth;
                        float progress = Math.abs(this.progress);
                        float newAngle;
                        if (direction == 1) {
                            newAngle = startAngle + 90.0f * progress;
                            if (fadeEnabled) {
                                alpha = 0.25f + (1.0f - progress) * 0.75f;
                            }
                        } else {
                            newAngle = (progress - 1.0f) * 90.0f;
                            if (fadeEnabled) {
                                alpha = 0.25f + 0.75f * progress;
                            }
                        }
                        if (fadeEnabled) {
                            boundView.setAlpha(alpha);
                        }
                        angle = newAngle;
                        // The clamp keeps angle within [-90, 90] even when progress passes 1.
                        if (angle > 90f) {
                            angle = 90f;
                        } else if (angle < -90f) {
                            angle = -90f;
                        }
                    }
                }
            }
        }
    }

    /**
     * notify 0 goes back, 1 or more goes forward, and negative values are ignored. Durations are
     * 400 ms while running and 200 ms otherwise, minus 100 ms for going back.
     */
    @Override
    public void onNotify(int notify) {
        if (notify >= 0) {
            targetState = notify;
            int duration;
            float targetAngle;
            float alpha = 1.0f;
            float delay = 0;
            //简单前进和后退
            if (isRunning()) {
                duration = 400;
            } else {
                duration = 200;
            }
            // Going back for direction 1, or when no drag was seen, targets 0. If the angle is
            // already within 0.001 of 0, the flip finishes at once without animating.
            if (notify == 0) {
                //后退
                duration -= 100;
                if (direction == 1 || dragSign == 0) {
                    if (Math.abs(angle) < 0.001) {
                        //后退到了起始位置
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        finishFlip();
                        return;
                    }
                    targetAngle = 0f;
                    alpha = 1.0f;
                } else {
                    // Direction -1 after a drag goes back to -90. When isWindowVisible(false,
                    // true, 1) is false, or the angle is already there, it snaps to -90 and
                    // finishes.
                    if (!boundView.isWindowVisible(false, true, 1)
                            || Math.abs(angle + 90f) < 0.001) {
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        angle = -90f;
                        finishFlip();
                        return;
                    }
                    targetAngle = -90f;
                    alpha = 0.25f;
                }
            } else if (notify >= 1) {
                //前进
                if (direction == 1) {
                    // Forward for direction 1 ends at 90 with alpha 0.25. It snaps straight there
                    // when isWindowVisible(false, true, 1) is false or the angle is already at 90.
                    if (!boundView.isWindowVisible(false, true, 1)
                            || Math.abs(angle - 90f) < 0.001) {
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        angle = 90f;
                        finishFlip();
                        return;
                    }
                    targetAngle = 90f;
                    alpha = 0.25f;
                } else {
                    // Forward for direction -1 ends at 0 with alpha 1.
                    if (Math.abs(angle) < 0.001) {
                        //前进到了终点位置
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        finishFlip();
                        return;
                    }
                    targetAngle = 0f;
                    alpha = 1.0f;
                }
            } else {
                targetAngle = 0f;
                alpha = 1.0f;
            }
            // Forward turns are staggered by the view's cell column when its tag is a GlAppInfo.
            // Direction -1 uses 35 ms steps: cellX 1 with spanX 1 gives (3 − 1 − 1) × 35 + 30 = 65
            // ms after a leftward drag, and 1 × 35 + 40 = 75 ms otherwise.
            if (direction != 1 && notify >= 1) {
                GlAppInfo info;
                Object tag = boundView.getTag();
                if (tag == null || !(tag instanceof GlAppInfo)) {
                    info = null;
                } else {
                    info = (GlAppInfo) boundView.getTag();
                }
                if (info != null) {
                    int startDelay;
                    int sequence = info.getItemInfo().cellX;
                    if (dragSign < 0) {
                        startDelay = (3 - sequence - info.getItemInfo().spanX) * 35 + 30;
                    } else {
                        startDelay = sequence * 35 + 40;
                    }
                    delay = startDelay;
                }
            } else if (direction == 1 && notify >= 1) {
                // Forward in direction 1 runs 100 ms shorter with smaller steps. cellX 2 gives 2 ×
                // 12 = 24 ms unless the drag was leftward, in which case the delay is (3 − 2 −
                // spanX) × 10.
                duration -= 100;
                GlAppInfo info;
                Object tag = boundView.getTag();
                if (tag == null || !(tag instanceof GlAppInfo)) {
                    info = null;
                } else {
                    info = (GlAppInfo) boundView.getTag();
                }
                if (info != null) {
                    int startDelay;
                    int sequence = info.getItemInfo().cellX;
                    if (dragSign < 0) {
                        startDelay = (3 - sequence - info.getItemInfo().spanX) * 10;
                    } else {
                        startDelay = sequence * 12;
                    }
                    delay = startDelay;
                }
            }
            if (duration > 0) {
                startAnimation(targetAngle, alpha, (int) delay, duration);
            } else {
                finishFlip();
            }
        }
    }

    /**
     * Replaces any running animator with one that moves angle and alpha from their current values
     * to the targets. It uses the accelerate-decelerate curve and the given start delay.
     */
    private void startAnimation(float to, float toAlpha, int startDelay, int duration) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float from = angle;
        float fromAlpha = this.alpha;
        TimedAnimator anim = TimedAnimator.ofRange(0, 1);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.setStartDelay(startDelay);
        anim.setUpdateListener(new PageTurnUpdater(this, from, to, fromAlpha, toAlpha));
        anim.addListener(animationListener);
        anim.start();
        animator = anim;
    }

    /**
     * Removes this animation from the bound view's host by its id; it does nothing when there is
     * no view or no host.
     */
    final void finishFlip() {
        if (boundView != null && boundView.getAnimationHostProvider() != null) {
            boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
        }
    }


}
