package com.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A special texture for rendering text,
 * on text change a new bitmap is rendered
 */
public class TextTexture extends Texture {
    /** padding from left */
    private float paddingLeft;

    /** padding from top */
    private float paddingTop;

    /** padding from right */
    private float paddingRight;

    /** padding from bottom */
    private float paddingBottom;

    /** text rendered */
    private String text;

    /** true when bitmap was set */
    private boolean hasBitmap;

    /**
     * A contructor of texture
     *
     * @param name texture name
     */
    public TextTexture(String name) {
        super(name);
    }

    /**
     * A constructor of text texture
     */
    public TextTexture() {
        super();

        // The bitmap is kept after upload and recycled when replaced. The instance is registered
        // in TextureCache under the key made by the Texture constructor.
        setKeepBitmap(true);
        setRecycleOnChange(true);
        TextureCache.put(getKey(), this);
        // Balances the retain() taken in the Texture constructor.
        release();
    }

    /**
     * Checks whether texture was loaded into memory
     *
     * @return is loaded
     */
    @Override
    public boolean isLoaded() {
        // A new bitmap waiting for upload reports not loaded, so it gets uploaded again.
        if (hasBitmap) {
            return false;
        } else {
            return super.isLoaded();
        }
    }

    /**
     * Sets new text
     *
     * @param text new text
     * @param paint a description of how this text would be rendered
     */
    public void setText(String text, TextPaint paint) {
        // Empty text drops the bitmap. Identical text is not re-rendered, even when the paint
        // changed.
        if (TextUtils.isEmpty(text)) {
            this.text = null;
            setBitmap(null);
        } else if (!text.equals(this.text)) {
            this.text = text;
            renderText(text, paint);
        }
    }

    /**
     * Sets padding, NB! must be called before setText !
     *
     * @param left left padding
     * @param top top padding
     * @param right right padding
     * @param bottom bottom padding
     */
    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Rendering text
     *
     * @param text string to render
     * @param paint text paint
     */
    private void renderText(String text, TextPaint paint) {
        // A 2.5 px margin is added, then the size is truncated: 20.3 px of font height with no
        // padding gives a 22 px bitmap.
        int renderHeight = (int)(measureHeight(paint) + 2.5f + paddingTop + paddingBottom);
        int renderWidth = (int)(measureWidth(paint, text) + 2.5f + paddingLeft + paddingRight);
        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {
            this.text = null;
            return;
        }
        int lastColor = paint.getColor();

        // Antialias and dither stay set on the caller's paint; only align and color are restored
        // below.
        paint.setAntiAlias(true);
        paint.setDither(true);

        Paint.Align lastAlign = paint.getTextAlign();

        // Text is drawn left-aligned with x computed here, and center and right ignore
        // paddingLeft. Example: a 100 px bitmap with 80 px of centered text gives x = 10.
        paint.setTextAlign(Paint.Align.LEFT);

        float x = 0.5f + paddingLeft;
        if (lastAlign == Paint.Align.CENTER) {
            x = (renderWidth - measureWidth(paint, text)) / 2.0f;
        } else if (lastAlign == Paint.Align.RIGHT) {
            x = renderWidth - measureWidth(paint, text) - 0.5f;
        }
        // Using -top puts the baseline low enough for the tallest glyph to fit.
        float y = measureBaseline(paint) + paddingTop;

        Canvas canvas = new Canvas(bmp);
        canvas.drawText(text, x, y, paint);

        paint.setTextAlign(lastAlign);
        paint.setColor(lastColor);

        setBitmap(bmp);
    }

    /**
     * Sets bitmap for texture
     *
     * @param bmp a bitmap loaded
     */
    @Override
    public void setBitmap(Bitmap bmp) {
        hasBitmap = bmp != null;

        super.setBitmap(bmp);
    }

    /**
     * Uploads bitmap to graphics card
     *
     * @param gl
     * @see Texture#uploadBitmap(GL10)
     */
    @Override
    public void uploadBitmap(GL10 gl) {
        // Calls the base uploadToTexture with a null GL and the current id.
        hasBitmap = false;
        super.uploadToTexture(null, getTextureId(), !isKeepBitmap());
    }

    /**
     * Uploads to graphics card
     *
     * @param gl
     * @see Texture#uploadToTexture(GL10, int, boolean)
     */
    @Override
    public void uploadToTexture(GL10 gl, int textureId, boolean recycleBitmap) {
        hasBitmap = false;
        super.uploadToTexture(gl, textureId, recycleBitmap);
    }

    /**
     * Measures width of the string
     *
     * @param paint paint
     * @param text to measure
     * @return width
     */
    private float measureWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Measures height of paint text
     *
     * @param paint paint
     * @return height
     */
    private float measureHeight(TextPaint paint) {
        Paint.FontMetrics metric = paint.getFontMetrics();
        return metric.bottom - metric.top;
    }

    /**
     * Measures baseline value
     *
     * @param paint paint
     * @return baseline
     */
    private float measureBaseline(TextPaint paint) {
        Paint.FontMetrics metric = paint.getFontMetrics();
        return -metric.top;
    }
}
