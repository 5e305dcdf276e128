/*
 * Runs when a background overview load for a preview cell finishes. It takes the WallpaperItem
 * from payload.extra and draws its overview bitmap into a thumbSize bitmap, scaled to cover and
 * centered. It then recycles the source and, unless the owning view has paused, swaps the
 * placeholder sprite in the payload's group for a texture of the thumbnail.
 */
package com.norbelor.scene3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gl.Texture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;

class OverviewBitmapCallback implements Handler2 {
    final PageItemList owner;
    final BitmapSprite childView;
    
    OverviewBitmapCallback (PageItemList list, BitmapSprite item) {
    	owner = list;
    	childView = item;
   }
	
	@Override
	public void handle(Payload data) {
		// A paused view skips all work; the check repeats after scaling, before the group is
		// touched.
		if (owner.owner.isPaused) {
			return;
		}
		WallpaperItem wallpaperItem = (WallpaperItem)data.extra;
		Bitmap remoteBitmap = wallpaperItem.wallpaper.getOverview();
		// A missing or empty overview leaves the placeholder in place.
		if (remoteBitmap == null || remoteBitmap.getWidth() <= 0 ||
				remoteBitmap.getHeight() <= 0) {
			return;
		}
		
		// Scale image
		Bitmap smallOverview = Bitmap.createBitmap(owner.owner.thumbSize[0], owner.owner.thumbSize[1], Bitmap.Config.ARGB_8888);
		Canvas smallCanvas = new Canvas(smallOverview);
		smallCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		Paint scalePaint = new Paint();
		smallCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
		
		float startY = 0;
		float startX = 0;
		float destWidth = owner.owner.thumbSize[0];
		float destHeight = owner.owner.thumbSize[1];
		
		float thumbRatio = owner.owner.thumbSize[0] * 1.0f / owner.owner.thumbSize[1];
		float sourceRatio = remoteBitmap.getWidth() * 1.0f / remoteBitmap.getHeight();
		
		// Cover scaling keeps the source ratio and lets the long side overflow, centered and
		// cropped: a 200x100 thumbnail with a 100x100 source gets destHeight 200 and startY -50.
		if (thumbRatio != sourceRatio) {
            if (thumbRatio > sourceRatio) {
            	destHeight = destWidth / sourceRatio;
            } else {
            	destWidth = destHeight * sourceRatio;
            }
            startX = (owner.owner.thumbSize[0] - destWidth) / 2;
            startY = (owner.owner.thumbSize[1] - destHeight) / 2;
        }

		RectF destRect = new RectF(startX, startY, startX + destWidth, startY + destHeight);
		smallCanvas.drawBitmap(remoteBitmap, null, destRect, scalePaint);
		if (smallOverview != remoteBitmap && remoteBitmap != null && !remoteBitmap.isRecycled()) {
			remoteBitmap.recycle();
		}
		
		if (owner.owner.isPaused) {
			// If the view paused while scaling, the thumbnail is freed rather than turned into a
			// texture.
			if (smallOverview != null) {
				smallOverview.recycle();
			}
		} else {
			FboViewGroup viewGroup = (FboViewGroup)data.data;
		    // Removing childView takes out the loading sprite so the group shows only its new
		    // texture.
		    viewGroup.removeChild(childView);
		    
            Texture newTexture = new Texture("WallpaperOverview");
            newTexture.setBitmap(smallOverview);
            newTexture.setKeepBitmap(false);
            newTexture.setRecycleOnChange(true);
            viewGroup.setTexture(newTexture);
		}
	}
}
