/*
 * Plays a spin-and-scale transition that closes an open folder page over a cell layout. onEvent
 * caches the layout and the from and to sprites. start runs startAnimation while the view is
 * running; startAnimation cancels any animator already started, builds a ValueAnimator that runs
 * from 1 to 0 with the overshoot interpolator, and posts RestoreRunnable to start it on the UI
 * thread. SpinUpdateListener rotates the target sprite and the folder page about the line from
 * fromPoint to toPoint. SpinEndListener restores the scene and calls resetHost, and releaseView
 * removes the target sprite.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.transition.TimedAnimation;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

public class SpinTransitionView extends TimedAnimation {
    /**
     * These two points are the ends of the rotation axis that SpinUpdateListener passes to
     * setRotateByLine.
     */
    Vector3 fromPoint = new Vector3();
    Vector3 toPoint = new Vector3();
    Animator animator;

    private CellLayout hostView;
    private BitmapSprite fromView;
    private BitmapSprite toView;


    public SpinTransitionView(int id, int type) {
        super(id, type);
        // createSpinAnimator reads this back through getDuration() for both the animator and its
        // interpolator.
        this.setDuration(900);
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onRelease() {
        // The popMatrix below needs a matching push that was made earlier in the frame.
        ShaderManager.refreshCurrent();
        this.boundView.drawSelf();
        this.boundView.drawEnd();
        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onNotify(int events) {
        super.onNotify(events);
        // Each notification cancels a started animator and removes this animation from the bound
        // view's host provider.
        resetHost();
    }

    @Override
    public void start() {
        super.start();
        // On the first start the animator is null, so this follows super.isRunning(); after that
        // it follows the animator's isStarted().
        if (this.isRunning()) {
            startAnimation();
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Only a target sprite that is not yet destroyed is marked non-recyclable and detached
        // from its parent.
        if (this.toView != null && !this.toView.isDestroied()) {
            this.toView.setCanRecycleBmp(false);
            this.toView.getParent().removeChild(this.toView, true);
        }
        if (this.hostView != null) {
            this.hostView.setAnimatingIn(false);
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        // A null view is rejected here, before bind runs.
        if (view == null) {
            throw new IllegalArgumentException("When bind an instance of GLAnimationView, it can't be null.");
        }
        bind(view);
    }


    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void onEvent(Object... events) {
        super.onEvent(events);
        // Entries are positional: index 0 is the cell layout, index 1 the from sprite and index 2
        // the to sprite; a shorter array leaves the later fields unchanged.
        if (events != null) {
            if (events.length > 0) {
                this.hostView = ((CellLayout) events[0]);
            }
            if (events.length > 1) {
                this.fromView = ((BitmapSprite) events[1]);
            }
            if (events.length > 2) {
                this.toView = ((BitmapSprite) events[2]);
            }
        }
    }


    /**
     * Cancels a started animator, then removes this animation by id from the bound view's host
     * provider; it needs boundView to have been set by onBind.
     */
    final void resetHost() {
        if ((this.animator != null) && (this.animator.isStarted())) {
            this.animator.cancel();
        }
        if (this.boundView.getAnimationHostProvider() != null) {
            this.boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
        }
    }

    public void startAnimation() {
        // The previous animator is cancelled first so that its end listener restores the scene
        // before the new animator is built.
        if ((this.animator != null) && (this.animator.isStarted())) {
            this.animator.cancel();
        }
        // hostView must already be set through onEvent, because createSpinAnimator calls
        // getOpenFolder() on it.
        this.animator = createAnimation(this.hostView, new Object[]{this.fromView, this.toView});
        GlMatrixManager.runOnUiThread(new RestoreRunnable(this));
    }

    /**
     * input param objs:<br>
     * params[0]--startView<BitmapSprite>.<br>
     * params[1]--endView<BitmapSprite>.
     */
    public Animator createAnimation(CellLayout container, Object... objs) {
        Animator va = null;
        if (objs != null) {
            va = createSpinAnimator(container, (BitmapSprite) objs[0], (BitmapSprite) objs[1]);
        }
        return va;
    }

    private Animator createSpinAnimator(final CellLayout container, final BitmapSprite startView, final BitmapSprite endView) {
        if (endView != null) {
            // The axis is the target sprite's vertical centre line, from its top to its bottom;
            // without a target, the previous points are kept.
            this.fromPoint.set(endView.getCenterX(), endView.getTop(), 0.0F);
            this.toPoint.set(endView.getCenterX(), endView.getBottom(), 0.0F);
        }
        FolderPageView dropBar = container.getOpenFolder();
        if (dropBar == null) {
            return null;
        }
        ValueAnimator va = ValueAnimator.ofFloat(1.0F, 0.0F);
        // The same duration goes to both the interpolator and the animator.
        long duration = getDuration();
        va.addUpdateListener(new SpinUpdateListener(this, endView, dropBar, container));
        va.addListener(new SpinEndListener(this, startView, endView, container, dropBar));
        va.setInterpolator(new OvershootInterpolator2(this, duration));
        va.setDuration(duration);
        return va;
    }

    @Override
    public boolean isRunning() {
        if (super.isRunning() && this.animator != null) {
            return this.animator.isStarted();
        }
        return super.isRunning();
    }

    @Override
    public Animator getConfig() {
        // Returns null until an animator has been built.
        return this.animator;
    }
}
