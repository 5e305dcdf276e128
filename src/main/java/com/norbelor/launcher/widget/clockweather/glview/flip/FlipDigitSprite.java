/*
 * Mesh sprite for one clock digit that animates each change as a flip: the previous texture folds
 * away about its top edge while the new one pops in through a wobbling scale shader and a fade-in.
 * setWhat or setTexture swaps textures and posts a start runnable to the UI thread. startFlip runs
 * animators whose listeners write rotation, scale, oldAlpha, flipScale, fadeAlpha and flipping
 * straight into package fields, and drawSelf reads those fields on every frame. Textures are
 * reference counted: the sprite releases what it holds when a texture is replaced, when the fold
 * ends and in onDestroy.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.engine.core.loader.TextureLoader;
import com.zenveza.Vector3;
import com.gl.Texture;
import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.shader2.TanxingDianjiNiuquShader;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

class FlipDigitSprite extends MeshSprite
{
    private Texture texture;
    /**
     * Previous digit, drawn behind the new one while it folds away; FlipResetListener or onDestroy
     * releases it and sets it to null.
     */
    Texture oldTexture;
    final TimeView owner;
    /**
     * True from startFlip until FlipEndListener runs; while it is set, drawSelf draws the new
     * texture through the flip shader.
     */
    boolean flipping;
    /**
     * Turns on the offsetX translation in drawSelf; TimeView sets it only on the colon.
     */
    boolean offsetEnabled;
    /**
     * rotation, scale and oldAlpha drive the outgoing texture, and FlipUpdateListener sets all
     * three from one value a: a = 0.25 gives rotation -67.5, scale 0.25 and alpha 0.25.
     */
    float rotation;
    float scale;
    float oldAlpha;
    /**
     * flipScale goes into the shader's vertex data and fadeAlpha becomes the draw alpha of the
     * incoming texture.
     */
    float flipScale;
    float fadeAlpha;
    float offsetX;
    /**
     * Top-centre and bottom-centre pivots, captured from the bounds in startFlip; drawSelf uses
     * them only while rotation is nonzero.
     */
    private Vector3 topPivot;
    private Vector3 bottomPivot;
    /**
     * Flip shader instance, shared through ShaderManager's registry under the class name and
     * looked up or created on the first draw made while flipping.
     */
    private TanxingDianjiNiuquShader shader;
    
    public FlipDigitSprite(final TimeView owner, final int cols, final int rows) {
        super(cols, rows);
        this.rotation = 0.0f;
        this.scale = 1.0f;
        this.oldAlpha = 1.0f;
        this.fadeAlpha = 1.0f;
        this.offsetX = 0.0f;
        this.owner = owner;
    }
    
    public FlipDigitSprite(final TimeView owner, final FboViewGroup parent, final int cols, final int rows) {
        super(parent, cols, rows);
        this.rotation = 0.0f;
        this.scale = 1.0f;
        this.oldAlpha = 1.0f;
        this.fadeAlpha = 1.0f;
        this.offsetX = 0.0f;
        this.owner = owner;
    }
    
    /**
     * Acts only when the value changes. changeDigit ignores negative values, so setWhat(-1) stores
     * -1 without loading a texture.
     */
    @Override
    public void setWhat(final int what) {
        final int oldWhat = this.getWhat();
        if (oldWhat != what) {
            this.changeDigit(oldWhat, what);
            super.setWhat(what);
        }
    }
    
    @Override
    public MeshSprite clone() {
        // The clone gets a 10 by 10 mesh and no parent group, whatever this sprite's own settings
        // are.
        final MeshSprite target = new FlipDigitSprite(this.owner, 10, 10);
        this.copy(target);
        return target;
    }
    
    @Override
    public void copy(final BitmapSprite target) {
        super.copy(target);
        if (target instanceof FlipDigitSprite) {
            final FlipDigitSprite digit = (FlipDigitSprite)target;
            digit.offsetEnabled = this.offsetEnabled;
            digit.offsetX = this.offsetX;
            // setTexture releases any texture the target already held and posts a flip on it. The
            // retains below give the target its own reference to both shared textures, so each
            // sprite's later release is balanced.
            digit.setTexture(this.texture);
            digit.oldTexture = this.oldTexture;
            if (this.oldTexture != null) {
                this.oldTexture.retain();
            }
            if (this.texture != null) {
                this.texture.retain();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.texture != null) {
            this.texture.release();
            this.texture = null;
        }
        if (this.oldTexture != null) {
            this.oldTexture.release();
            this.oldTexture = null;
        }
    }
    
    public void setOffsetEnabled(final boolean enabled) {
        this.offsetEnabled = enabled;
    }
    
    /**
     * The sprite takes over the caller's reference: nothing is retained here, but the texture is
     * released on the next replacement or in onDestroy. Every real change schedules
     * RandomFlipRunnable, so a texture set directly still animates in after a random start delay.
     */
    @Override
    public void setTexture(final Texture texture) {
        if (this.texture != texture) {
            if (this.texture != null) {
                this.texture.release();
            }
            this.texture = texture;
            GlMatrixManager.runOnUiThread(new RandomFlipRunnable(this));
        }
    }
    
    @Override
    public void drawSelf() {
        // A fully transparent owner skips drawing both textures.
        if (this.owner.getAlpha() == 0.0f) {
            return;
        }
        // Previous digit folds away around its top edge
        if (this.oldTexture != null) {
            GlMatrixManager.pushMatrix();
            // scale and rotation rest at 1 and 0, so these transforms apply only while a fold is
            // animating.
            if (this.scale != 1.0f) {
                GlMatrixManager.scaleAround(this.scale, this.scale, 1.0f, 1.0f, 1.0f, 1.0f, this.getCenterX(), this.getCenterY(), this.getZ());
            }
            if (this.rotation != 0.0f) {
                GlMatrixManager.rotateToward(this.topPivot, this.bottomPivot, this.rotation);
            }
            // Each matrix change here, and each popMatrix, is followed by refreshCurrent, which
            // keeps the current shader in step with the matrix stack.
            ShaderManager.refreshCurrent();
            // Textures are uploaded lazily, on the first frame that draws them.
            if (!this.oldTexture.isLoaded()) {
                this.oldTexture.uploadBitmap(null);
            }
            // setAlpha is shared by both passes: this pass sets oldAlpha, and the new-texture pass
            // below sets its own alpha before it draws.
            this.setAlpha(this.oldAlpha);
            this.drawTexture(this.oldTexture.getTextureId());
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
        if (this.texture == null) {
            return;
        }
        if (!this.texture.isLoaded()) {
            this.texture.uploadBitmap(null);
        }
        final boolean usePack = this.flipping;
        if (usePack) {
            // The shader is created, linked and registered once under its class name; other
            // sprites and later frames fetch the registered instance instead of building another.
            if (this.shader == null) {
                final String name = TanxingDianjiNiuquShader.class.getName();
                if (!ShaderManager.isRegistered(name)) {
                    this.shader = new TanxingDianjiNiuquShader();
                    if (!this.shader.hasSources()) {
                        this.shader.loadSources();
                    }
                    this.shader.link();
                    if (this.shader.isLinked()) {
                        this.shader.bindLocations();
                    }
                    ShaderManager.register(name, this.shader);
                }
                else {
                    this.shader = (TanxingDianjiNiuquShader)ShaderManager.getByName(name);
                }
            }
            ShaderManager.recycle();
            ShaderManager.setCurrent(this.shader);
            this.shader.setVertexData(new float[] { this.getCenterX(), this.getCenterY(), this.getZ(), this.getWidthUnit(), this.getHeightUnit(), this.flipScale, 0.0f });
            this.setAlpha(this.fadeAlpha);
        }
        else {
            // Outside a flip the digit follows the owner's alpha, so fades of the whole clock
            // reach it.
            if (this.fadeAlpha != this.owner.getAlpha()) {
                this.fadeAlpha = this.owner.getAlpha();
            }
            this.setAlpha(this.fadeAlpha);
        }
        // The same condition guards the push here and the pop below, so the two pair up.
        if (this.offsetEnabled && this.offsetX != 0.0f) {
            GlMatrixManager.pushMatrix();
            GlMatrixManager.translate(this.offsetX, 0.0f, 0.0f);
            ShaderManager.refreshCurrent();
        }
        this.drawTexture(this.texture.getTextureId());
        // Goes back to the pooled shader after drawing with the flip shader.
        if (usePack) {
            ShaderManager.selectPooledShader();
        }
        if (this.offsetEnabled && this.offsetX != 0.0f) {
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }
    
    /**
     * Moves the current texture into oldTexture for the fold and loads the new digit's image; for
     * example, 7 loads clock_7.png. The flip then starts on the UI thread with the default 200 ms
     * delay. A negative digit returns early and leaves both textures unchanged.
     */
    private void changeDigit(final int old, final int digit) {
        if (digit < 0) {
            return;
        }
        this.oldTexture = this.texture;
        this.texture = TextureLoader.loadTexture("clock_" + digit + ".png", 0);
        if (this.texture != null) {
            this.texture.setRecycleOnChange(true);
        }
        GlMatrixManager.runOnUiThread(new FlipStartRunnable(this));
    }
    
    /**
     * A value equal to the current offsetX posts nothing, so repeated setTime calls with the same
     * digits don't restart the bounce.
     */
    void setOffsetX(final float offsetX) {
        if (this.offsetX != offsetX) {
            GlMatrixManager.runOnUiThread(new BounceRunnable(this, offsetX));
        }
    }
    
    /**
     * Callers in this document post it through runOnUiThread. The pivots are taken from the bounds
     * at this moment, so a layout change during a flip leaves the fold rotating about the old
     * edges.
     */
    final void startFlip(final int delay) {
        this.topPivot = new Vector3(this.getCenterX(), this.getTop(), this.getZ());
        this.bottomPivot = new Vector3(this.getCenterX(), this.getBottom(), this.getZ());
        this.rotation = 0.0f;
        this.scale = 1.0f;
        this.oldAlpha = 1.0f;
        // The fold runs only when there is an old texture, for 600 ms with no delay. Its value
        // falls from 1 to 0 and feeds FlipUpdateListener, and FlipResetListener releases the old
        // texture when it ends.
        if (this.oldTexture != null) {
            final ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f);
            anim.setDuration(600L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new FlipUpdateListener(this));
            anim.addListener(new FlipResetListener(this));
            anim.start();
        }
        // flipping is set and fadeAlpha zeroed before the delayed animator starts, so during the
        // start delay the new digit is drawn through the shader at alpha 0.
        this.flipping = true;
        this.fadeAlpha = 0.0f;
        this.flipScale = 0.4f;
        // The keyframes 0.4, 1.3, 0.7, 1.1, 0.8 and 1.0 make a damped wobble over 700 ms that
        // settles at scale 1. A delay of 0 or less becomes 200 ms, which covers
        // FlipStartRunnable's 0.
        final ValueAnimator animator = ValueAnimator.ofFloat(this.flipScale, 1.3f, 0.7f, 1.1f, 0.8f, 1.0f);
        animator.setDuration(700L);
        animator.setStartDelay((delay > 0) ? delay : 200L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new FlipScaleUpdateListener(this));
        animator.addListener(new FlipEndListener(this));
        animator.start();
    }
}
