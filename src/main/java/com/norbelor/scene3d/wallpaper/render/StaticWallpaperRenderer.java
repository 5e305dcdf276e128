/*
 * Fits a static wallpaper bitmap to the camera's screen size, puts it on a BitmapSprite texture
 * and pans or draws it. prepare and onShow fetch the bitmap, from the launcher or, in prepare, a
 * theme file, then run fitBitmap, which refreshes screenWidth, screenHeight, wallpaperWidth and
 * tiled, and applyWallpaper, which lays out the sprite and creates or refreshes wallpaperTexture.
 * A tiled wallpaper wider than the screen is panned by onPageSelected and onScroll, which keep
 * offsetX between minus the overflow and zero. With self set and a callback present, onDraw and
 * setPosition hand the work to the callback instead of drawing the sprite.
 */
package com.norbelor.scene3d.wallpaper.render;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.BitmapLoader;
import com.scene3d.render.AbstractRenderer;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.callback.ScrollListener;
import com.norbelor.scene3d.utils.log.Logger;

import dalvik.system.VMRuntime;


@SuppressLint("WrongCall")
public class StaticWallpaperRenderer extends AbstractRenderer {

    /**
     * Sprite that carries the wallpaper texture; applyWallpaper creates it when it is missing, and
     * onRelease destroys it and sets it to null.
     */
    private BitmapSprite imageView;
    /**
     * offsetX of the wallpaper
     */
    private float offsetX;
    /**
     * want to know if the wallpaperBm changed?
     */
    private Bitmap wallpaperBitmap;

    /**
     * Receives scroll, drag and draw events; onRelease calls onEnd on it and then drops it.
     */
    private ScrollListener callback;

    /**
     * wallpaper's width
     */
    private float wallpaperWidth;

    /**
     * Copied from Camera by fitBitmap; zero until a non-null bitmap has been fitted.
     */
    private float screenWidth;

    private float screenHeight;

    /**
     * Created and put in TextureCache on the first apply; later applies reuse it, and onDraw
     * switches it to the sprite's texture whenever the two differ.
     */
    private Texture wallpaperTexture;

    /**
     * whether the wallpaper need tiled render
     */
    private boolean tiled;

    /**
     * Sprite canvas translation recorded by the last onPageSelected; getOffsetRatio reads it.
     */
    private float translateX;

    /**
     * Page passed to the last onPageSelected; zero until then.
     */
    private int lastPage;

    /**
     * True routes drawing and dragging through the callback; when it is false, applyWallpaper
     * resets the sprite's translation and reports a (0, 0) scroll.
     */
    private boolean self;

    @Override
    public boolean isLoaded() {
        return tiled;
    }

    /**
     * If the launcher has no wallpaper, the theme's workspace_bg.jpg is loaded from storage
     * instead. On OutOfMemoryError, soft references are cleared, a GC is requested and the load is
     * retried once; a second failure of any kind returns without applying anything.
     */
    @Override
    public void prepare() {
        super.prepare();
        // This local self shadows the field, which only applyWallpaper stores; an early return
        // therefore keeps the previous field value.
        boolean self = false, findAvailableWallpaper = false;

        if (AppState.launcher != null && AppState.launcher.hasWallpaper()) {
            wallpaperBitmap = AppState.launcher.getWallpaperBitmap();
            self = PluginTransfer
                    .isDafWallpaperOfTheme(
                            (Launcher) GlMatrixManager.activity,
                            GlMatrixManager.appContext.getPackageName());
            findAvailableWallpaper = true;
        } else {
            try {
                wallpaperBitmap = BitmapLoader.loadFromStorage("theme/launcher/workspace_bg.jpg");
                self = true;
            } catch (OutOfMemoryError e) {
                try {
                    VMRuntime.getRuntime().gcSoftReferences();
                    System.gc();
                    wallpaperBitmap = BitmapLoader.loadFromStorage("theme/launcher/workspace_bg.jpg");
                    self = true;
                } catch (Throwable e1) {
                    return;
                }
            }
        }
        if (Logger.isEnabled()) {
            com.nio.Logger.log("AXXXXXX",
                    "find valid wallpaper?" + findAvailableWallpaper + ",wallpaperId=workspace_bg.jpg"
                            + ",self " + self
            );
        }

        try {
            // fitBitmap returns its input unchanged when no scaling is needed, so comparing the
            // two objects tells applyWallpaper whether it received a new bitmap made just for it.
            Bitmap newBitmap = fitBitmap(wallpaperBitmap, false);
            applyWallpaper(newBitmap, self, wallpaperBitmap != newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws src stretched into a new ARGB_8888 bitmap of exactly width x height, so the aspect
     * ratio is not kept; src is recycled only when recycleSrc is true.
     */
    private Bitmap scaleBitmap(Bitmap src, int width, int height, boolean recycleSrc) {
        final Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(scaled);
        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas, which
        // smooths the stretch.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Paint paint = new Paint();
        // CLEAR mode ignores the colour and sets every pixel to transparent, so transparent areas
        // of src stay transparent in the result.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(src, null, new RectF(0, 0, width, height), paint);
        if (recycleSrc) {
            src.recycle();
        }
        return scaled;
    }

    private void applyWallpaper(Bitmap src, boolean self, boolean oriBitmapNeedRecycled) {
        this.self = self;
        // The texture and the sprite recycle the bitmap they are given: one that fitBitmap did not
        // make may be the host's, so they get a copy of it.
        Bitmap newWallpaperBitmap = oriBitmapNeedRecycled || src == null || src.isRecycled() ? src
                : src.copy(Bitmap.Config.ARGB_8888, false);
        // A null or recycled bitmap skips all sprite and texture work; only the self handling at
        // the end still runs.
        if (newWallpaperBitmap != null && !newWallpaperBitmap.isRecycled()) {
            float newWidth = newWallpaperBitmap.getWidth();
            float newHeight = newWallpaperBitmap.getHeight();
            // The sprite's target size is raised to at least the screen size in each direction;
            // the bitmap itself is not resized by these steps.
            if (newWidth < screenWidth) {
                newWidth = screenWidth;
                newHeight = newHeight * screenWidth / newWidth;
            }
            if (newHeight < screenHeight) {
                newHeight = screenHeight;
            }
            int maxSide = 1152;
            // Bitmaps taller than 1152 pixels are scaled to that height with their aspect ratio
            // kept, e.g. 2160x1920 becomes 1296x1152; the input is recycled only when fitBitmap
            // made it.
            if (newWallpaperBitmap.getHeight() > maxSide) {
                newWallpaperBitmap = scaleBitmap(newWallpaperBitmap,
                        Math.round(newWallpaperBitmap.getWidth() * maxSide
                                / (float) newWallpaperBitmap.getHeight()), maxSide,
                        oriBitmapNeedRecycled);
                System.gc();
            }
            // The sprite is laid out again only when it is new or its width, truncated to int, no
            // longer matches the target width.
            if (imageView == null || newWidth + 0 != (int) imageView.getWidth()) {
                if (imageView == null) {
                    imageView = new BitmapSprite();
                }
                // The sprite extends above and below the screen by half the gap between maxSize
                // and screenHeight. For example, with maxSize 2000 and screenHeight 1920, that
                // is 40 on each side.
                final float overBottomHeight = (Camera.maxSize - screenHeight) / 2f;
                if (!tiled) {
                    imageView.layout(0, 0 - overBottomHeight,
                            newWidth + 0, newHeight + 0 + overBottomHeight * 2);
                } else {
                    imageView.layout(0, 0 - overBottomHeight, newWidth + 0
                            , newHeight + 0 + overBottomHeight * 2);
                }
                if (Logger.isEnabled()) {
                    com.nio.Logger.log("AXXXXXX", "doLoad mImageView size : "
                            + imageView.getWidth() + ","
                            + imageView.getHeight() + ", offht " + overBottomHeight);
                }
            }
            // The first usable bitmap creates the texture, puts it in TextureCache under its key
            // and gives it to the sprite; every later call reaches the else branch and reuses this
            // object.
            if (wallpaperTexture == null) {
                if (Logger.isEnabled()) {
                    com.nio.Logger.log("AXXXXXX", "succ create wallpaper self :"
                            + this.self);
                }
                wallpaperTexture = new Texture("StaticWallpaperView_resid:workspace_bg.jpg");
                wallpaperTexture.setBitmap(newWallpaperBitmap);
                wallpaperTexture.setKeepBitmap(false);
                wallpaperTexture.setRecycleOnChange(true);
                TextureCache.put(wallpaperTexture.getKey(), wallpaperTexture);
                wallpaperTexture.release();

                imageView.setCanRecycleBmp(true);
                imageView.setTexture(wallpaperTexture);
            } else {
                if (Logger.isEnabled()) {
                    com.nio.Logger.logInfo(
                            "AXXXXXX",
                            "old wallpaper size :" + wallpaperTexture.getWidth()
                                    + "," + wallpaperTexture.getHeight()
                    );
                    com.nio.Logger.logInfo("AXXXXXX",
                            "new wallpaper size :" + newWallpaperBitmap.getWidth() + ","
                                    + newWallpaperBitmap.getHeight());
                }
                // The texture's width and height are compared with the
                // new bitmap's width and height. If they match, the bitmap is staged with
                // setNextBitmap and swapped in by onDraw. Otherwise the old texture id goes to
                // addPendingId and the bitmap is replaced directly.
                if (newWallpaperBitmap.getWidth() == wallpaperTexture.getWidth()
                        && newWallpaperBitmap.getHeight() == wallpaperTexture
                        .getHeight()) {
                    if (Logger.isEnabled()) {
                        com.nio.Logger.log("AXXXXXX", "succ update wallpaper, updateTexture :"
                                + wallpaperTexture.getTextureId() + ", self :" + this.self);
                    }
                    imageView.setNextBitmap(newWallpaperBitmap);
                } else {
                    if (Logger.isEnabled()) {
                        com.nio.Logger.log("AXXXXXX", "succ receate wallpaper, recycleGLTexture :"
                                + wallpaperTexture.getTextureId()
                                + ", self :" + this.self);
                    }
                    GlMatrixManager.addPendingId(wallpaperTexture.getTextureId());
                    wallpaperTexture.setTextureId(0);
                    wallpaperTexture.setBitmap(newWallpaperBitmap);
                }
            }
        } else if (Logger.isEnabled()) {
            com.nio.Logger.logVerbose("AXXXXXX", "mWallpaperBitmap == null");
        }
        // A wallpaper that is not the theme's own gets its sprite translation reset and a (0, 0)
        // scroll sent to the callback; this runs even when no bitmap was applied.
        if (!this.self) {
            if (imageView != null && imageView.isHasTransCanvas()) {
                imageView.setTranslateCanvasDefaultValue();
            }
            if (callback != null) {
                callback.onScroll(0, 0);
            }
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Assumes AppState.launcher is non-null here, unlike prepare, which checks it.
        final Bitmap newBm = AppState.launcher.getWallpaperBitmap();
        final boolean self = PluginTransfer.isDafWallpaperOfTheme(
                (Launcher) GlMatrixManager.activity,
                GlMatrixManager.appContext.getPackageName());
        // The field is updated even when the bitmap is unchanged, and it decides whether onDraw
        // and setPosition go through the callback.
        this.self = self;
        // Since newBm is non-null here, the fit runs only when newBm is not recycled and the
        // stored bitmap is missing, recycled or not equal to it; getting the same bitmap back
        // skips the fit and apply.
        if (newBm != null &&
                (newBm == null || (wallpaperBitmap == null || wallpaperBitmap.isRecycled() || !newBm
                        .equals(wallpaperBitmap))
                        && !newBm.isRecycled())) {
            wallpaperBitmap = newBm;
            if (Logger.isEnabled()) {
                com.nio.Logger.log("AXXXXXX", "new wallpaperBm=" + wallpaperBitmap
                        + ", self = " + self);
            }
            try {
                Bitmap bitmap = fitBitmap(wallpaperBitmap, false);
                applyWallpaper(bitmap, self, wallpaperBitmap != bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The else branch still stores newBm, even if it is null or recycled.
            wallpaperBitmap = newBm;
            if (Logger.isEnabled()) {
                com.nio.Logger.logVerbose("AXXXXXX",
                        "doUpdate the wallpaperBitmap is the same one, bitmap is invalid: "
                                + (wallpaperBitmap == null ? true : wallpaperBitmap
                                .isRecycled()));
            }
        }
    }

    /**
     * Returns bm itself or a new scaled or cropped bitmap, and returns null unchanged without
     * touching any field. For a non-null bm, screenWidth, screenHeight, tiled and
     * this.wallpaperWidth are refreshed as a side effect.
     */
    private Bitmap fitBitmap(Bitmap bm, boolean recycleOriBmp) {
        Bitmap finalBm = bm;
        if (bm != null) {
            screenWidth = Camera.screenWidth;
            screenHeight = Camera.screenHeight;
            // a wallpaper at least as wide as the screen is scrolled across pages
            if (bm.getWidth() < screenWidth) {
                tiled = false;
            } else {
                tiled = true;
            }
            // These locals shadow the field of the same name, which is set only from the returned
            // bitmap's width.
            float wallpaperWidth = bm.getWidth(), wallpaperHeight = bm.getHeight();

            float widthRatio = wallpaperWidth / screenWidth;
            float heightRatio = wallpaperHeight / screenHeight;
            if (!tiled) {
                //smaller wallpaper, fit the center horizontal
                if (widthRatio == 1 && heightRatio == 1) {
                    //do nothing
                } else if (heightRatio < 1 && widthRatio < 1) {
                    // Smaller in both directions: the width is kept and the height is set to the
                    // screen's aspect ratio, e.g. 720x1000 on a 1080x1920 screen becomes 720x1280,
                    // stretched.
                    int newH = Math.round(screenHeight * wallpaperWidth / screenWidth);
                    int newW = Math.round(wallpaperWidth);
                    finalBm = scaleBitmap(bm, newW, newH, recycleOriBmp);
                    System.gc();
                } else {
                    //scale the wallpaper to fit the screen
                    if (heightRatio > 1) {
                        // A bitmap taller than the screen is brought to screen height with its
                        // aspect ratio kept, e.g. 720x2560 on 1080x1920 gives heightRatio 1.333,
                        // and widthRatio 0.667 becomes 0.5, so the target is 540x1920.
                        widthRatio = (1F / heightRatio) * widthRatio;
                        heightRatio = 1;
                    }
                    int newWidth = Math.round(widthRatio * screenWidth);
                    int newHeight = Math.round(heightRatio * screenHeight);
                    if (widthRatio >= 1 && heightRatio >= 1) {
                        Bitmap scaled;
                        Bitmap cropped;
                        int dx, dy;
                        dx = Math.round(newWidth - screenWidth) >> 1;
                        dy = Math.round(newHeight - screenHeight) >> 1;
                        int w, h;
                        w = (int) screenWidth;
                        h = (int) screenHeight;
                        if (dx < 0) {
                            dx = 0;
                        }
                        if (dy < 0) {
                            dy = 0;
                        }
                        if (dx + w > newWidth) {
                            w = newWidth - dx;
                        }
                        if (dy + h > newHeight) {
                            h = newHeight - dy;
                        }
                        scaled = scaleBitmap(bm, newWidth, newHeight, recycleOriBmp);
                        System.gc();
                        cropped = Bitmap.createBitmap(scaled, dx, dy, w, h);
                        scaled.recycle();
                        finalBm = cropped;
                        System.gc();
                    } else {
                        // Stretches to the size computed from the adjusted ratios, e.g. 540x1920
                        // in the case above.
                        finalBm = scaleBitmap(bm, newWidth, newHeight, recycleOriBmp);
                        System.gc();
                    }
                }
            } else {
                //scale the wallpaper to fit the screen's height
                if (heightRatio > 1) {
                    // A tiled bitmap taller than the screen is scaled to screen height with its
                    // aspect ratio kept, e.g. 2880x2560 on 1080x1920 becomes 2160x1920; a bitmap
                    // no taller than the screen is left as it is.
                    float ratio = ((1F / heightRatio) * widthRatio) * screenWidth;
                    finalBm = scaleBitmap(bm, Math.round(ratio),
                            Math.round(screenHeight), recycleOriBmp);
                    System.gc();
                }
                this.wallpaperWidth = finalBm.getWidth();
                // Scaling down can leave the result no wider than the screen, and then it stops
                // being tiled, e.g. 1200x2560 becomes 900x1920.
                if (this.wallpaperWidth <= screenWidth) {
                    tiled = false;
                }
            }
            // The field ends as the returned bitmap's width, which sets the pan range used by
            // onPageSelected, onScroll and onDrawPage.
            this.wallpaperWidth = finalBm.getWidth();
        }
        return finalBm;
    }

    @Override
    public void onTouch(float x, float y) {

    }

    @Override
    public void setPosition(float x, float y) {
        // Reports x plus the negated pixel position of the sprite's left edge and canvas
        // translation, with y passed through; imageView must exist whenever self is set and a
        // callback is present.
        if (callback != null && self) {
            float l = -Camera.toPixelX(imageView.getLeft() + imageView.getTranslateCanvasX());
            callback.onDrag(l + x, y);
        }
    }

    @Override
    public void onDrawPage(int page, int count, float heightRatio, float alpha) {
        // Nothing is drawn until a texture exists; heightRatio and alpha are passed through to
        // drawSpriteFull, and the drawn height is screenHeight * heightRatio.
        if (wallpaperTexture != null) {
            if (tiled) {
                // For example, with a 2160-wide wallpaper on a 1080 screen, count = 5 and page = 2,
                // translatingX is 1080 / 4 * 2 = 540. That gives a u offset of 0.25 and a
                // widthRatio of 0.5.
                float translatingX = count <= 1 ? -(wallpaperWidth - screenWidth) / 2f
                        : ((wallpaperWidth - screenWidth) / (float) (count - 1)) * page;
                float widthRatio = screenWidth / wallpaperWidth;
                SpriteRenderer.drawSpriteFull(wallpaperTexture, translatingX / wallpaperWidth, 0,
                        widthRatio, heightRatio, 0, 0, 0, screenWidth, screenHeight * heightRatio, 0,
                        alpha
                );
            } else {
                // An untiled wallpaper uses the texture's full width with no offset, whatever the
                // page.
                SpriteRenderer.drawSpriteFull(wallpaperTexture, 0, 0,
                        1, heightRatio, 0, 0, 0, screenWidth, screenHeight * heightRatio, 0,
                        alpha
                );
            }
        }
    }

    /**
     * The surface has a new size: the wallpaper is loaded and fitted to it again.
     */
    @Override
    public void onResize() {
        prepare();
    }

    @Override
    public void onDraw() {
        // With a callback and self, an unloaded texture is uploaded, or else a staged next bitmap
        // is swapped in, and the callback then draws with the texture id between drawBegin and
        // drawEnd; otherwise the sprite draws itself. If the sprite's texture object has changed,
        // the old wallpaperTexture is released and the field follows the sprite.
        if (callback != null && self) {
            callback.onStart();
            if (imageView.getTexture() != null) {
                if (!imageView.getTexture().isLoaded()) {
                    imageView.getTexture().uploadBitmap(null);
                    if (wallpaperTexture != imageView.getTexture()) {
                        wallpaperTexture.release();
                        wallpaperTexture = imageView.getTexture();
                    }
                } else if (imageView.hasNextBitmap()) {
                    imageView.loadNextTexture();
                    if (wallpaperTexture != imageView.getTexture()) {
                        wallpaperTexture.release();
                        wallpaperTexture = imageView.getTexture();
                    }
                }
                final int textureId = imageView.getTexture().getTextureId();
                imageView.drawBegin();
                callback.onFling(textureId);
                imageView.drawEnd();
            }
        } else if (imageView != null) {
            imageView.onDraw();
            if (wallpaperTexture != imageView.getTexture()) {
                wallpaperTexture.release();
                wallpaperTexture = imageView.getTexture();
            }
        }
    }

    @Override
    public void onPageSelected(int page, int count) {
        // Only a tiled wallpaper wider than the screen moves. With a 2160 wallpaper, a 1080 screen
        // and count = 5, page 2 gives offsetX = -540. A count of 1 or less centres it at -540.
        if (tiled && !(wallpaperWidth <= screenWidth)) {
            if (imageView == null) {
                return;
            }
            if (count <= 1) {
                offsetX = -(wallpaperWidth - screenWidth) / 2f;
            } else {
                offsetX = -((wallpaperWidth - screenWidth) / (float) (count - 1)) * page;
            }
            // The pan is a canvas translation measured from the sprite's left edge, so the
            // sprite's layout stays unchanged; the translation and the page are recorded for
            // getOffsetRatio.
            final float newXPos = Camera.toGlX(offsetX);
            float translateX = newXPos - imageView.getLeft();
            imageView.translateCanvasTo(translateX, 0);
            this.translateX = imageView.getTranslateCanvasX();
            lastPage = page;
            if (callback != null) {
                callback.onScroll(newXPos, imageView.getTop());
            }
        }
    }

    /**
     * Before a sprite exists, this falls back to the fitted bitmap's width, and getWallpaperHeight
     * falls back to the screen height.
     */
    public float getWallpaperWidth() {
        return imageView == null ? wallpaperWidth : imageView.getWidth();
    }

    public float getWallpaperHeight() {
        return imageView == null ? screenHeight : imageView.getHeight();
    }

    @Override
    public void onScroll(float offset, int page, int count) {
        if (tiled && !(wallpaperWidth <= screenWidth)) {
            // A count below 2 is ignored, which also keeps count - 1 from being zero.
            if (imageView == null || count < 2) {
                return;
            }

            final float maxOffsetSize = wallpaperWidth - screenWidth;
            // For example, with maxOffsetSize 1080, count 5 and screenWidth 1080, an offset of
            // 540 moves offsetX by 135. The result is clamped to [-maxOffsetSize, 0].
            offsetX += (maxOffsetSize / (float) (count - 1)) / (float) Camera.screenWidth
                    * offset;
            if (offsetX > 0) {
                offsetX = 0;
            } else if (offsetX < -maxOffsetSize) {
                offsetX = -maxOffsetSize;
            }
            // offsetX builds up across calls from the value onPageSelected last set; unlike
            // onPageSelected, this does not update translateX or lastPage, so getOffsetRatio keeps
            // the page-based values.
            final float newXPos = Camera.toGlX(offsetX);
            final float translateX = newXPos - imageView.getLeft();
            imageView.translateCanvasTo(translateX, 0);
            if (callback != null) {
                callback.onScroll(newXPos, imageView.getTop());
            }
        }
    }

    /**
     * Returns an offset ratio between a left wallpaper margin and a default offset(wallpaperWidth - activityWidth) / (n-1)
     */
    public float getOffsetRatio(int offset, int total) {
        float offsetRatio = 0;
        // With a texture and a non-zero offset, a last selected page above 0 scales offset by the
        // recorded translation per page over the sprite's width unit. Otherwise the page-based pan
        // for offset is divided by the wallpaper width, e.g. 2160 wide, a 1080 screen, total 5 and
        // offset 2 give 540 / 2160 = 0.25.
        if (tiled && wallpaperTexture != null && offset != 0) {
            if (lastPage > 0 && imageView != null) {
                offsetRatio = Math.abs(translateX) * (float) offset / (imageView.getWidthUnit() * (float) lastPage);
            } else {

                offsetRatio = (total <= 1 ? -(wallpaperWidth - screenWidth) / 2f :
                        ((wallpaperWidth - screenWidth) / ((float) (total - 1))) * offset) / wallpaperWidth;
            }
        } else if (tiled && lastPage == 0 && imageView != null) {
            offsetRatio = Math.abs(translateX) / imageView.getWidthUnit();
        }
        return offsetRatio;
    }

    public float getScaleRatio() {
        // Stays 1 for an untiled wallpaper or before a texture exists; otherwise it is screen
        // width over sprite width, e.g. 1080 / 2160 = 0.5.
        float scaleRatio = 1;

        if (tiled && wallpaperTexture != null) {
            if (tiled) {
                scaleRatio = screenWidth / (imageView == null ? wallpaperWidth : imageView.getWidth());
            }
        }
        return scaleRatio;
    }

    public int getTextureId() {
        // Returns 0 until a texture exists.
        return wallpaperTexture == null ? 0 : wallpaperTexture.getTextureId();
    }

    @Override
    public void onRelease() {
        // Each resource is released and nulled, so the next applyWallpaper creates a new sprite
        // and a new texture.
        if (imageView != null) {
            imageView.onDestroy();
            imageView = null;
        }
        if (callback != null) {
            callback.onEnd();
            callback = null;
        }
        if (wallpaperTexture != null) {
            wallpaperTexture.release();
            wallpaperTexture = null;
        }
    }
}
