/*
 * Pool job, submitted by GridItemFactory.drawSelf, that turns a theme overview into a texture for
 * a grid container. It scales the ThemeItem's overview bitmap onto a new itemSize[0] x itemSize[1]
 * bitmap and recycles the source. It then removes the loading placeholder from the container and
 * sets a texture wrapping the new bitmap.
 */
package com.norbelor.scene3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;
import com.gl.Texture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

class OverviewCallback implements Handler2 {
    final BitmapSprite item;
    final GridItemFactory owner;

    OverviewCallback(GridItemFactory owner, BitmapSprite item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void handle(Payload payload) {
        // While the screen is paused the work is skipped; the placeholder stays and no texture is
        // set.
        if (owner.screen.isPaused) {
            return;
        }

        ThemeItem theme = ((ThemeItem) payload.extra);
        Bitmap thumb = theme.theme.getOverview();
        // A missing or empty overview also leaves the placeholder in place.
        if (thumb == null || thumb.getWidth() <= 0 || thumb.getHeight() <= 0) {
            return;
        }
        Bitmap cache = Bitmap.createBitmap(owner.screen.itemSize[0], owner.screen.itemSize[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cache);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        // A null source rect draws the whole overview stretched to itemSize, without keeping its
        // aspect ratio.
        canvas.drawBitmap(thumb, null, new RectF(0, 0, owner.screen.itemSize[0], owner.screen.itemSize[1]), paint);
        if (cache != thumb && thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
        }
        // Pause is checked again because the screen may pause while the bitmap is drawn. In that
        // case the new bitmap is recycled and nothing is attached.
        if (owner.screen.isPaused) {
            if (cache != null) {
                cache.recycle();
            }
            return;
        }

        FboViewGroup container = ((FboViewGroup) payload.data);
        container.removeChild(item);

        Texture texture = new Texture("themeOverview");
        texture.setBitmap(cache);
        texture.setKeepBitmap(false);
        texture.setRecycleOnChange(true);
        container.setTexture(texture);
    }
}
