/*
 * Runs the fade-out when a folder closes. startAnimation cancels any running animator and builds a
 * new one that counts from 1 down to 0, using the container and the start and end sprites. It then
 * posts RestoreViewRunnable to the UI thread, which starts that animator and shows the content
 * view. The animator is built only when the container has an open folder page.
 * TransitionUpdateListener writes alpha, scale and angle into this object's inherited fields on
 * each frame. TransitionEndListener hides the sprites on start and undoes the close on end or
 * cancel. Several lifecycle overrides only forward to the superclass.
 */
package com.norbelor.scene3d.a.transition;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.anim.transition.FadeZoomAnimationView;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

public class FadeTransition extends FadeZoomAnimationView {
    public FadeTransition(int tagId, int srcRid) {
        super(tagId, srcRid);
        // zoom starts at 0. TransitionEndListener passes it as the only value to
        // AnimationUtils.startAnimation on the folder layout when the animator starts.
        zoom = 0f;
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
        super.onRelease();
    }

    @Override
    public void stop() {
        super.stop();
    }
    
    @Override
    public void onNotify(int arg) {
        super.onNotify(arg);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onBind(BitmapSprite sprite) {
        super.onBind(sprite);
    }

    @Override
    public void applyValues(float... values) {
        super.applyValues(values);
    }

    @Override
    public void onEvent(Object... args) {
        super.onEvent(args);
    }

    @Override
    public void startAnimation() {
        startTransition();
    }

    private void startTransition() {
        // Cancelling first makes the old animator's TransitionEndListener run its cancel path
        // before the field is replaced.
        if (animation != null && animation.isStarted()) {
            animation.cancel();
        }

        // createAnimation may return null, when there is no view array or no open folder page;
        // RestoreViewRunnable then does nothing.
        animation = createAnimation(container, startView, endView);

        // Start the animation and show the content view.
        GlMatrixManager.runOnUiThread(new RestoreViewRunnable(this));
    }

    @Override
    public Animator createAnimation(CellLayout cellLayout,
            Object... srcScreenViews) {
        // The array must hold at least two BitmapSprite entries, in start then end order; a null
        // array gives no animator.
        if (srcScreenViews != null) {
            return buildAnimation(cellLayout, (BitmapSprite) srcScreenViews[0],
                    (BitmapSprite) srcScreenViews[1]);
        } else {
            return null;
        }
    }

    private Animator buildAnimation(CellLayout container,
            BitmapSprite startScreenView, BitmapSprite endScreenView) {
        if (endScreenView != null) {
            // The offsets run from the end sprite's top centre to its bottom centre. With no end
            // sprite they keep their earlier values.
            startOffset.set(endScreenView.getCenterX(), endScreenView.getTop(), 0f);
            endOffset.set(endScreenView.getCenterX(), endScreenView.getBottom(), 0f);
        }

        FolderPageView dropBar = container.getOpenFolder();
        ValueAnimator animator = null;
        // With no open folder page no animator is made, no listeners are attached and null is
        // returned.
        if (dropBar != null) {
            // Values run from 1 down to 0, so the update listener sees progress reversed: 1 on the
            // first frame and 0 on the last.
            animator = ValueAnimator.ofFloat(1f, 0f);
            animator.addUpdateListener(new TransitionUpdateListener(this, endScreenView, container));
            animator.addListener(new TransitionEndListener(this, startScreenView, endScreenView, container, dropBar));
            animator.setInterpolator(new DecelerateInterpolator(1f));
            animator.setDuration(getDuration());
        }

        return animator;
    }

    @Override
    public boolean isRunning() {
        // True only while the superclass says so and the animator, if any, has started. A built
        // but not yet started animator makes this false, as between startTransition and the
        // UI-thread post.
        return super.isRunning() && (animation == null || animation.isStarted());
    }

    @Override
    public Animator getConfig() {
        return super.getConfig();
    }
}
