/*
 * Fades and scales a bound sprite over 350 ms and draws a white nine-patch overlay sprite on top
 * of it when one exists. onBind creates the overlay at the view's pixel bounds. setValues records
 * the direction and an optional delay and sets the scale. start loads the overlay texture on first
 * use and launches the animator, which reports to FadeUpdater and AnimatorEndListener. Each frame,
 * onRelease draws the view under that scale. finishHide clears the running flag and asks the host
 * to stop this animation id, and releaseView destroys the overlay.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.lannonia.GlMatrixManager;
import com.lannonia.Camera;
import com.engine.core.loader.TextureLoader;
import com.scene3d.render.AbstractRenderer;
import com.bravotix.ShaderManager;
import com.gl.NinePatchTexture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite2;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.ui.CellLayout;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi")
public class FadeEffect extends GLAnimation{
    private ValueAnimator fadeAnimator;
    private int delay = 0;
    /**
     * Set from values[0] == 1 in setValues; when true, setValues makes the view transparent and
     * shrinks it to 0.1.
     */
    boolean visible;
    /**
     * Overlay alpha. applyFade starts it at 0 when visible and at 1 otherwise, and onRelease
     * pushes it to the overlay on every frame.
     */
    float alpha;
    /**
     * scaleStart is the factor onRelease scales by; setValues sets all three scale fields for each
     * direction.
     */
    float scaleStart = 1;
    float scaleEnd = 1;
    float scaleRest = 1;
    private MeshSprite2 overlay;

    public FadeEffect(int refresh_type, int animation_id) {
        super(refresh_type, animation_id);
    }
    @Override
    public void onInit(){
    }

    /**
     * Creates a new animator for each run and keeps it in fadeAnimator so setValues and stop can
     * cancel it. delay comes from the second value passed to setValues.
     */
    private void startFade(){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator = animator;
        animator.setDuration(350);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new FadeUpdater(this));
        animator.addListener(new AnimatorEndListener(this));
        animator.start();
    }

    /**
     * Nothing starts without a bound view. The overlay gets its starting alpha before the
     * animator's first frame.
     */
    private void applyFade(){
        if(boundView != null){
            if(visible){
                alpha = 0.0f;
            }else{
                alpha = 1.0f;
            }
            if(overlay != null){
                overlay.setAlpha(alpha);
            }
            startFade();
        }
    }

    /**
     * values[0] == 1 selects showing. An optional values[1] sets the start delay in ms, truncated
     * to int; when it is absent, the previous delay is kept. Example: {1, 120.7} shows with a 120
     * ms delay. A run in progress is marked stopped before its animator is cancelled, so anything
     * reacting to the cancel finds isRunning false.
     */
    @Override
    public void setValues(float... values){
        super.setValues(values);
        visible = values[0] == 1;
        if (values.length > 1) {
            delay = (int) values[1];
        }
        if(isRunning()) {
            setRunning(false);
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        }
        // Showing starts the view fully transparent and drawn at 0.1 scale; hiding starts it at
        // full scale.
        if(visible) {
            if (boundView != null) {
                boundView.setAlpha(0.0f);
            }
            scaleStart = 0.1f;
            scaleEnd = scaleStart;
            scaleRest = 1.0f;
        } else {
            scaleStart = 1;
            scaleEnd = scaleStart;
            scaleRest = 0.1f;
        }
    }
    @SuppressLint("WrongCall")
    @Override
    public void onRelease(){
        if(boundView != null) {
            // The scaled path runs only while the effect is running with a scale other than 1;
            // after setValues, that is the showing case at 0.1. When the overlay exists, it is
            // drawn between drawBegin and drawSelf. Otherwise the scene renderer draws the page
            // for this view's screen index, passing 0.8 and the view's alpha, and the view must
            // then be a CellLayout.
            if (isRunning() && scaleStart != 1) {
                GlMatrixManager.pushMatrix();
                GlMatrixManager.scale(scaleStart, scaleStart, 1);
                ShaderManager.refreshCurrent();
                try {
                    boundView.drawBegin();
                    if(overlay != null){
                        overlay.setAlpha(alpha);
                        overlay.onDraw();
                    }else{
                        AbstractRenderer renderer = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView();
                        if (renderer != null) {
                            renderer.onDrawPage(((CellLayout)boundView).getScreenIndex(), AppState.sceneRenderer.getSceneLayout().getContentView().getPageCount(), 0.8f, boundView.getAlpha());
                        }
                    }
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exceptions in the draw are printed and swallowed, so popMatrix still runs after
                // one.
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
    public void stop(){
        if(isRunning()){
            super.stop();
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        }
    }

    /**
     * The isRunning guard makes repeat calls do nothing, and the host is notified only when the
     * view provides one.
     */
    final void finishHide(){
        if (isRunning()) {
            setRunning(false);
            if(boundView != null && boundView.hasAnimationHostProvider()){
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
    }

    @Override
    public void start(){
        if (boundView != null && !isRunning()) {
            super.start();
            // The texture is loaded only when the overlay has none. A null result leaves the
            // overlay without a texture; otherwise retain is called on it after it is set.
            if (overlay != null && overlay.getTexture() == null) {
                NinePatchTexture whiteRect = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);
                if (whiteRect != null) {
                    overlay.setTexture(whiteRect);
                    whiteRect.retain();
                }
            }
            applyFade();
        }
    }

    @Override
    public void onBind(BitmapSprite view){
        bind(view);

        // overlay sprite covering the bound view, positioned in pixel coordinates
        if (overlay == null) {
            overlay = new MeshSprite2();
            // The view's left and top are converted to pixels through Camera, while width and
            // height are passed unchanged.
            float left = Camera.toPixelX(view.getLeft());
            float top = Camera.toPixelY(view.getTop());
            overlay.layout(left, top, view.getWidth(), view.getHeight());
            overlay.setCanTouch(false);
        }
    }

    @Override
    public void applyValues(float... values){

    }

    @Override
    public void onNotify(int what){
        super.onNotify(what);
    }

    @Override
    public void releaseView() {
        // The overlay is destroyed and nulled, so the next onBind builds a new one at the bounds
        // the view has then.
        super.releaseView();
        if (overlay != null) {
            overlay.onDestroy();
            overlay = null;
        }
    }
}
