/*
 * Draws its image clipped to a rectangle whose corner radii come from XML attributes. It does this
 * by drawing a RoundRectShape whose Paint carries a BitmapShader of the current bitmap. The mask
 * is built only if at least one radius is nonzero; otherwise every override behaves like a plain
 * ImageView. Each image setter refreshes bitmap and calls updateShader, which fits the shader to
 * the view center-crop style. onSizeChanged repeats the fit because it depends on the view bounds.
 * Masked drawing happens only for BitmapDrawable images with scale type CENTER_CROP.
 */
package com.norbelor.launcher.theme.ic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norbelor.launcher.theme.res.R;

/**
 * A mask round corner ImageView
 */
public class MaskImageView extends ImageView {
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private boolean ready;
    private boolean pendingUpdate;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapHeight;
    private int bitmapWidth;
    private Paint paint;

    public MaskImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        final int tlRadius = arr.getDimensionPixelSize(R.styleable.MaskImageView_top_left_radius, 0);
        final int trRadius = arr.getDimensionPixelSize(R.styleable.MaskImageView_top_right_radius, 0);
        final int blRadius = arr.getDimensionPixelSize(R.styleable.MaskImageView_bottom_left_radius, 0);
        final int brRadius = arr.getDimensionPixelSize(R.styleable.MaskImageView_bottom_right_radius, 0);
        arr.recycle();
        // Radii are in pixels and default to 0, so omitting all four attributes leaves
        // maskDrawable null.
        if (!(tlRadius == 0 && trRadius == 0 && blRadius == 0 && brRadius == 0)) {
            // RoundRectShape expects the corners clockwise from the top-left
            final float[] outterRadii = new float[]{
                    tlRadius, tlRadius,
                    trRadius, trRadius,
                    brRadius, brRadius,
                    blRadius, blRadius};
            maskDrawable = new ShapeDrawable();
            // Null inset and inner radii make the shape a solid rounded rectangle.
            maskDrawable.setShape(new RoundRectShape(outterRadii, null, null));
        }
        if (maskDrawable != null) {
            // ImageView's constructor may set an image from XML before maskDrawable exists, and
            // the overrides skip it then. Reading getDrawable here picks that image up.
            bitmap = toBitmap(getDrawable());
            pendingUpdate = true;
            initPaint();
        }
    }

    private void initPaint() {
        ready = true;
        // The shader must sit on the mask's own Paint so that maskDrawable.draw paints the bitmap
        // inside the rounded shape. ready becomes true only here, and updateShader needs this
        // paint.
        paint = maskDrawable.getPaint();
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Falls back to normal drawing when there is no mask, no bitmap, or another scale type.
        // The shader matrix always applies a center-crop fit, so it would not match other scale
        // types.
        if (maskDrawable == null || bitmap == null || getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            super.onDraw(canvas);
        } else {
            maskDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maskDrawable != null) {
            // The bounds set where the rounded shape is drawn. The shader is refit because a first
            // fit made at size 0 has scale 0.
            maskDrawable.setBounds(0, 0, w, h);
            updateShader();
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        if (maskDrawable != null) {
            bitmap = bm;
            updateShader();
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (maskDrawable != null) {
            bitmap = toBitmap(drawable);
            updateShader();
        }
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        if (maskDrawable != null) {
            bitmap = toBitmap(getDrawable());
            updateShader();
        }
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        if (maskDrawable != null) {
            bitmap = toBitmap(getDrawable());
            updateShader();
        }
    }

    private Bitmap toBitmap(final Drawable drawable) {
        /** Notice here must check the drawable intrinsic width and h.
         * @see ShapeDrawable#getIntrinsicWidth()
         * @see ShapeDrawable#getIntrinsicHeight()
         */
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
    }

    private void updateShader() {
        // Defers the update until initPaint has supplied the paint; otherwise paint would be null
        // here.
        if (!ready) {
            pendingUpdate = true;
            return;
        }
        // A null bitmap clears the shader, so no stale image remains in the paint.
        if (bitmap == null) {
            paint.setShader(null);
            invalidate();
        } else {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setAntiAlias(true);
            paint.setShader(shader);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();

            // Uses the current view size, which is 0x0 if this runs before the first layout.
            viewRect.set(0, 0, getWidth(), getHeight());
            updateMatrix();
            invalidate();
        }
    }

    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        shaderMatrix.set(null);

        // scale to fill the view and center the cropped side.
        if (bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight) {
            // The cross-multiplication compares aspect ratios without dividing. For example, with
            // a 200x100 view and a 400x100 bitmap, 40000 > 20000, so the bitmap fits the height
            // with scale 1 and is shifted by dx = (200-400)/2 = -100 to crop both sides equally.
            scale = viewRect.height() / bitmapHeight;
            dx = (viewRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = viewRect.width() / bitmapWidth;
            dy = (viewRect.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // round the translation to whole pixels
        shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Null unless some corner radius is nonzero; every override checks it before touching the mask
     * logic.
     */
    ShapeDrawable maskDrawable;

}
