/*
 * Renders a TextSprite's text into a new ARGB bitmap and hands it to the sprite, either inline or
 * as a pool task. TextLayout wraps and measures the text at the sprite's cached size. Bitmap size
 * is then text width plus horizontal padding, and line height times line count plus leading and
 * vertical padding. Auto-sized or anchored sprites are resized and repositioned before drawing.
 * The result goes to setBitmap when the size changed, or setNextBitmap otherwise. The sprite's
 * listener is notified last.
 */
package com.c.a.f.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.text.TextUtils;

import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;
import com.drarivio.pool.PoolManager;
import com.zenveza.TextLayout;
import com.lannonia.Camera;

import java.util.List;

class TextBitmapRenderer implements Handler2 {
	final TextSprite owner;
	private int maxLines = 1;
	private String ellipsis = null, text;
	private TextPaint paint;

	TextBitmapRenderer(TextSprite owner, String text, int maxLines, String ellipsis, TextPaint paint, boolean immediately) {
		this.owner = owner;
		this.text = text;
		this.maxLines = maxLines;
		this.ellipsis = ellipsis;
		this.paint = paint;
		// Immediate rendering runs on the caller's thread; otherwise the work goes to the pool.
		if (immediately) {
			handle(null);
		} else {
			PoolManager.submit(null, this);
		}
	}

	@Override
	public void handle(Payload data) {
		TextLayout layout = new TextLayout();
		float textSize = paint.getTextSize();
		// The paint may be shared, so its size is switched to the sprite's textSize here and
		// restored after drawing.
		paint.setTextSize(owner.textSize);
		// A maxWidth below 1 means no width limit; a single line without an ellipsis is also laid
		// out unbounded, so it is never wrapped or cut.
		boolean unbounded = owner.maxWidth < 1;

		// 以缓存的字号对文本进行测量
		float textWidth = layout.layout(text, // text 显示的文本
				ellipsis, // ellipsis 省略号
				null,
				maxLines, // maxLine 最大行数
				unbounded || (maxLines <= 1 && TextUtils.isEmpty(ellipsis)) ? Short.MAX_VALUE : owner.maxWidth, // textWidth
				paint);// paint 绘图用具
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Example: bottom - top of 23.2 gives ceil(23.7) = 24 pixels per line.
		float textHeight = (float) Math.ceil((metrics.bottom - metrics.top) + 0.5f);
		int lineCount = Math.max(1, layout.getLines().size());
		// Example: two lines at 24 with leading 2 and padding 3 top and bottom give 3+3+48+2 = 56.
		int newHeight = (int) (owner.paddingTop2 + owner.paddingBottom2 + textHeight * lineCount
				+ metrics.leading * (lineCount - 1));
		int newWidth = Math.round(textWidth + (owner.paddingLeft2 + owner.paddingRight2 + 1.5f));
		Bitmap oldBmp = owner.getBitmap();
		// A bitmap of the old size goes through setNextBitmap instead of replacing the current
		// one.
		boolean needCreate = (oldBmp == null || oldBmp.getWidth() != newWidth || oldBmp.getHeight() != newHeight);
		Bitmap textBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		// Size must be set before setAnchorPosition, which reads width and height to turn the
		// anchor into a top-left corner.
		if (owner.autoSize || owner.anchor >= 0) {
			owner.setHeight(textBmp.getHeight());
			owner.setWidth(textBmp.getWidth());
			owner.widthUnit = Camera.pixelsToGl(owner.width);
			owner.heightUnit = Camera.pixelsToGl(owner.height);
			// 在设置的时候
			if (owner.anchor >= 0) {
				owner.setAnchorPosition(owner.anchor, owner.posX, owner.posY);
			} else {
				if (owner.getVertics() != null) {
					owner.updateUnitPosition(owner.getLeft(), owner.getTop());
				}
			}
		}

		Canvas canvas = new Canvas(textBmp);

		drawLines(canvas, layout, textHeight);
		paint.setTextSize(textSize);
		if (needCreate) {
			owner.setBitmap(textBmp);
		} else {
			owner.setNextBitmap(textBmp);
		}
		if (owner.texture != null) {
			owner.texture.setKeepBitmap(false);
		}
		// The text reference is dropped once drawn, leaving the renderer holding only the owner
		// and paint.
		this.text = null;

		if (owner.listener != null) {
			owner.listener.onTextLoaded(owner);
		}
	}

	private void drawLines(Canvas canvas, TextLayout layout, float textHeight) {
		float x = owner.paddingLeft2 + 0.5f;
		List<int[]> lines = layout.getLines();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// metrics.top is negative, so subtracting it puts the first baseline one ascent below the
		// top padding.
		float y = owner.paddingTop2 + 0.5f - (metrics.top);

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// The CLEAR mode wipes the new bitmap to fully transparent before any text is drawn.
		canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
		canvas.drawColor(Color.TRANSPARENT);

		int color = paint.getColor();
		MaskFilter mf = paint.getMaskFilter();

		for (int i = 0, size = lines.size(); i < size; i++) {
			int[] span = lines.get(i);
			// With a mask filter, each line is drawn twice: a filtered pass in outlineColor, then
			// the normal colour unfiltered on top.
			if (mf != null) {
				paint.setColor(owner.outlineColor);
				paint.setMaskFilter(mf);// draw shadow
				// The end index is span[1] + 1, so span[1] is the index of the line's last
				// character.
				canvas.drawText(text, span[0], span[1] + 1, x, y, paint);
				paint.setColor(color);
				paint.setMaskFilter(null);
				canvas.drawText(text, span[0], span[1] + 1, x, y, paint);
			} else {
				canvas.drawText(text, span[0], span[1] + 1, x, y, paint);
			}

			// When the layout was cut, the ellipsis follows the last line at that line's measured
			// width.
			if (i == lines.size() - 1 && layout.isTruncated()) {
				if (mf != null) {
					paint.setColor(owner.outlineColor);
					paint.setMaskFilter(mf);// draw shadow
					canvas.drawText(ellipsis, layout.getLastLineWidth() + x, y, paint);
					paint.setColor(color);
					paint.setMaskFilter(null);
					canvas.drawText(ellipsis, layout.getLastLineWidth() + x, y, paint);
				} else {
					canvas.drawText(ellipsis, layout.getLastLineWidth() + x, y, paint);
				}
			}

			y += (textHeight + metrics.leading);

			// Drawing stops once the next baseline falls below the bitmap.
			if (y > canvas.getHeight()) {
				break;
			}
		}
		// The loop leaves the mask filter cleared, so the shared paint gets its colour and filter
		// back here.
		if (mf != null) {
			paint.setColor(color);
			paint.setMaskFilter(mf);// draw shadow
		}
	}
}
