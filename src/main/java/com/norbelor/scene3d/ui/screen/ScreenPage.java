/*
 * Draws one page of the workspace overview as a full-screen FBO view group wrapping a CellLayout,
 * with an optional highlight sprite in the bottom band. slideTo starts a slide whose
 * SlideAnimListener writes either slideX and slideY or flipAngle each frame, and whose
 * SlideEndListener commits the new screen index and starts a flip-in. startFlip and
 * createSlideAnim drive flipAngle and alpha through the fade listeners. drawSelf applies these
 * fields as a translation and a rotation before drawing the background, the frame and the content,
 * and alpha and colour set on the page are forwarded to the content.
 */
package com.norbelor.scene3d.ui.screen;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.scene3d.render.AbstractRenderer;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.c.a.touch.RayPicker;
import com.c.a.touch.TouchTarget;
import com.zenveza.Vector3;
import com.c.a.f.shape.FboViewGroup;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.CenteredOverlay;

final class ScreenPage extends FboViewGroup implements TouchTarget {
    /**
     * Start delay in milliseconds for the next slideTo only; slideTo uses it once and resets it to
     * 0.
     */
    int delay;
    /**
     * Pixel offset from the slide's start to its target, converted to GL units by the slide
     * listeners.
     */
    float deltaX;
    float deltaY;
    /**
     * Axis endpoints passed to GlMatrixManager.rotateToward; startFlip moves them onto the top
     * edge of the current bounds.
     */
    Vector3 flipAxisDown;
    Vector3 flipAxisUp;
    /**
     * Rotation in degrees applied by drawSelf; 0 means no rotation and, without a slide, no shader
     * refresh.
     */
    float flipAngle;
    CellLayout page;
    IndicatorSprite highlight;
    /**
     * Target screen index set by slideTo and written to the content by SlideEndListener when the
     * slide ends.
     */
    int index;
    final WorkspaceView host;
    /**
     * True for a slide that moves the page to a new position; false makes the slide flip the page
     * out and back in instead.
     */
    boolean reordering;
    /**
     * Selects negative flip angles; slideTo sets it when the new index is lower than the content's
     * current screen index.
     */
    boolean reversed;
    ValueAnimator returnAnim;
    boolean sliding;
    ValueAnimator slideAnim;
    /**
     * Translation in GL units that drawSelf applies only while sliding is true.
     */
    float slideX;
    float slideY;

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (this.page != null) {
            this.page.setAlpha(alpha);
        }
    }

    ScreenPage(WorkspaceView workspaceView, FboViewGroup parent, boolean hasHighlight) {
        super(parent);

        this.flipAxisUp = new Vector3(0.0f, 1.0f, 0.0f);
        this.flipAxisDown = new Vector3(0.0f, -1.0f, 0.0f);

        this.host = workspaceView;
        setup(hasHighlight);
    }

    private void setup(boolean hasHighlight) {
        // Every page covers the whole screen; only the highlight is placed within it.
        layout(0.0f, 0.0f, (float) Camera.screenWidth, (float) Camera.screenHeight);
        if (hasHighlight) {
            this.highlight = new IndicatorSprite(this.host, this);
            // With a 1000 px tall screen the bottom band is 200 px, the sprite is 130 px high and
            // 136.5 px wide, sits at y = 800 + 35 = 835 and is centred horizontally.
            float highlightMaxHeight = ((Camera.screenHeight * 0.2f) * 0.65f);
            float highlightMaxWidth = 1.05f * highlightMaxHeight;
            float highlightBaseY = (Camera.screenHeight * 0.8f) + (((Camera.screenHeight * 0.2f) - highlightMaxHeight) / 2.0f);
            float highlightBaseX = (((float) Camera.screenWidth) - highlightMaxWidth) / 2.0f;
            this.highlight.layout(highlightBaseX, highlightBaseY, highlightMaxWidth, highlightMaxHeight);
            this.highlight.setTag(this);
            // A new page starts with the unlit texture.
            setHighlighted(false);
        }
    }

    boolean isHighlighted() {
        return this.highlight == null ? false : this.highlight.highlighted;
    }

    void setHighlighted(boolean z) {
        if (this.highlight != null) {
            this.highlight.highlighted = z;
            Texture lightTexture;
            if (z) {
                lightTexture = this.host.homeButtonLightTexture;
            } else {
                lightTexture = this.host.homeButtonTexture;
            }
            // Both textures belong to the host; each call retains the chosen one before handing it
            // to the sprite.
            lightTexture.retain();
            this.highlight.setTexture(lightTexture);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public ScreenPage clone() {
        return this;
    }

    @Override
    public void setColorARGB(int argb) {
        super.setColorARGB(argb);
        if (this.page != null) {
            this.page.setColorARGB(argb);
        }
    }

    void resetAnimations() {
        // Cancels the slide and return animations if running and restores full alpha, zero flip
        // and no translation, so a new slide starts from rest.
        if (this.slideAnim != null && this.slideAnim.isStarted()) {
            this.slideAnim.cancel();
        }
        this.slideAnim = null;
        if (this.returnAnim != null && this.returnAnim.isStarted()) {
            this.returnAnim.cancel();
        }
        this.returnAnim = null;
        setAlpha(1.0f);
        this.flipAngle = 0.0f;
        this.sliding = false;
    }

    void startFlip(float fromDegrees, float toDegrees) {
        // Both axis endpoints lie on the top edge of the current bounds and differ only in x, from
        // -1 to 1.
        RectF bounds = getAABBRectF();
        this.flipAxisUp.set(-1.0f, bounds.top, 0.0f);
        this.flipAxisDown.set(1.0f, bounds.top, 0.0f);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        alphaAnim.setDuration(300L);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // FadeAnimListener turns fromDegrees to toDegrees into flipAngle while fading to half
        // alpha, and CloseAnimListener removes the host's selected page when the 300 ms run ends.
        alphaAnim.addUpdateListener(new FadeAnimListener(this, fromDegrees, toDegrees));
        alphaAnim.addListener(new CloseAnimListener(this));
        alphaAnim.start();
    }

    /**
     * Builds but does not start a 300 ms flip-in; SlideEndListener starts it and keeps this page's
     * one in returnAnim so resetAnimations can cancel it.
     */
    ValueAnimator createSlideAnim(float startAngle, float endAngle, float startAlpha, float endAlpha, int delayMs) {
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        anim.setDuration(300L);
        anim.setStartDelay((long) delayMs);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new FadeInAnimListener(this, startAngle, endAngle, startAlpha, endAlpha));
        anim.addListener(new EmptyAnimListener(this));
        return anim;
    }

    void slideTo(float x, float y, float targetX, float targetY, int newIndex, boolean reorderMode, boolean fadeOnly) {
        // Deltas stay in pixels here; SlideAnimListener and SlideEndListener convert them to GL
        // units.
        this.deltaX = targetX - x;
        this.deltaY = targetY - y;
        this.index = newIndex;
        this.reordering = reorderMode;

        // A flip slide first clears running animations and picks its direction: moving to index 1
        // from screen index 3 sets reversed, so the flip angles are negative.
        if (!reorderMode) {
            resetAnimations();
            boolean z = this.page != null && newIndex < this.page.getScreenIndex();
            this.reversed = z;
        }

        this.slideAnim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        // Reorder slides last 300 ms, flip slides 200 ms.
        this.slideAnim.setDuration(this.reordering ? 300L : 200L);
        if (this.delay > 0) {
            this.slideAnim.setStartDelay((long) this.delay);
            this.delay = 0;
        }
        this.slideAnim.setInterpolator(new DecelerateInterpolator());
        this.slideAnim.addUpdateListener(new SlideAnimListener(this, fadeOnly));
        this.slideAnim.addListener(new SlideEndListener(this));
        this.slideAnim.start();
    }

    void setContent(CellLayout layout) {
        this.page = layout;
    }

    @Override
    public boolean isEventIn(float x, float y) {
        // Invisible pages never take touches; visible ones are hit-tested against their current
        // bounding box.
        if (!isVisible()) {
            return false;
        }
        RayPicker.pick(x, y);
        return RayPicker.hitsBounds(x, y, getCurrBox());
    }

    @Override
    public void drawSelf() {
        // Translation and rotation come first so background, frame and content move together, and
        // the shader is refreshed only when one of them changed the matrix.
        if (this.sliding) {
            GlMatrixManager.translate(this.slideX, this.slideY, 0.0f);
        }
        if (this.flipAngle != 0.0f) {
            GlMatrixManager.rotateToward(this.flipAxisUp, this.flipAxisDown, this.flipAngle);
        }
        if (this.sliding || this.flipAngle != 0.0f) {
            ShaderManager.refreshCurrent();
        }

        // Pages with a highlight draw the host's background view at this page's alpha, or else ask
        // the scene renderer to draw the page; pages without one draw a white overlay at 40
        // percent of their alpha.
        if (this.highlight != null) {
            AbstractRenderer renderer = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView();
            if (this.host.backgroundView != null) {
                this.host.backgroundView.setAlpha(getAlpha());
                this.host.backgroundView.onDraw();
            } else if (renderer != null) {
                // This branch reads the content's screen index, so content must be set before such
                // a page is drawn.
                renderer.onDrawPage(this.page.getScreenIndex(), this.host.icons.size(), 1.0f, getAlpha());
            }
        } else if (this.host.whiteTexture != null) {
            SpriteRenderer.drawTexture(this.host.whiteTexture, 0.0f, 0.0f, (float) Camera.screenWidth, (float) Camera.screenHeight, getAlpha() * 0.4f);
        }

        super.drawSelf();
        // Content is drawn last, on top of the frame and background.
        if (this.page != null) {
            this.page.drawSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Only content that is a CenteredOverlay is destroyed with the page; other content is not
        // destroyed here.
        if (this.page != null && (this.page instanceof CenteredOverlay)) {
            this.page.onDestroy();
        }
        super.onDestroy();
    }
}
