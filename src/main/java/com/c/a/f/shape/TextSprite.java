/*
 * Draws a string as a bitmap sprite, rebuilding the bitmap through TextBitmapRenderer whenever the
 * text changes. Paint, cached text size, line limit, ellipsis, maxWidth and padding are package
 * fields that the renderer reads while it lays out and sizes the bitmap. When anchor is 0 or more,
 * posX and posY hold a pixel anchor point. setAnchorPosition turns that point into a top-left GL
 * position, and translateOffset and measureLocation keep it in step with moves and scaling.
 * setText renders on the pool, while setTextAndLoad renders at once.
 */
package com.c.a.f.shape;

import android.text.TextPaint;
import android.text.TextUtils;

import com.nio.TextPaintFactory;
import com.lannonia.Camera;
import com.bravotix.ShaderProgram;

public class TextSprite extends BitmapSprite {

	/**
	 * 文字与位图边缘之间的内边距
	 */
	float paddingLeft2, paddingTop2, paddingRight2, paddingBottom2;
	private String text;
	/**
	 * Cached size the renderer applies to the paint; setPaint refreshes it, and it is 0 when there
	 * is no default paint.
	 */
	float textSize = TextPaintFactory.defaultPaint == null ? 0 : TextPaintFactory.defaultPaint.getTextSize();
	/**
	 * Below 1 the renderer lays text out without a width limit.
	 */
	float maxWidth;
	boolean autoSize;// 是否根据字符串的长度自动调整精灵的宽和高。一般，如果您想动态得到精灵的大小和相关属性， 需要设置为 true.
	float posX, posY;// 锚点位置
	int outlineColor;// 带MaskFilter绘制时使用的颜色

	TextLoadListener listener;

	private TextPaint paint = TextPaintFactory.defaultPaint;
	private int maxLines = 1;
	private String ellipsis = null;

	/**
	 * -1 means no anchor; the renderer then keeps the current top-left corner when resizing.
	 */
	int anchor = -1;// 位置

	public TextSprite() {
		super();
		this.initDefaults();
	}

	public TextSprite(FboViewGroup fboTexView) {
		super(fboTexView);
		this.initDefaults();
	}

	public void copyTo(TextSprite fresh) {
		if (fresh == null) {
			return;
		}
		super.copy(fresh);

		fresh.paint = paint;
		fresh.textSize = textSize;
		fresh.text = text;
		fresh.maxLines = maxLines;
		fresh.ellipsis = ellipsis;
		fresh.autoSize = autoSize;
		fresh.paddingLeft2 = paddingLeft2;
		fresh.paddingTop2 = paddingTop2;
		fresh.paddingBottom2 = paddingBottom2;
		fresh.paddingRight2 = paddingRight2;
	}

	@Override
	public TextSprite clone() {
		TextSprite fresh = new TextSprite();
		fresh.setCanRecycleBmp(false);
		copyTo(fresh);
		fresh.setVisible(this.isVisible());
		return fresh;
	}

	private void initDefaults() {
		setCanTouch(false);
		setCanRecycleBmp(true);
	}

	public void setTextPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
		this.paddingBottom2 = paddingBottom;
		this.paddingLeft2 = paddingLeft;
		this.paddingRight2 = paddingRight;
		this.paddingTop2 = paddingTop;
	}

	public void setListener(TextLoadListener listener) {
		this.listener = listener;
	}

	public float getPosY() {
		return posY;
	}

	public float getPosX() {
		return posX;
	}

	public void setAnchor(int anchor, float x, float y) {
		this.anchor = anchor;
		this.posX = x;
		this.posY = y;
	}

	public void setAnchorPosition(int anchor, float x, float y) {
		// 位置校正：
		this.anchor = anchor;
		this.posX = x;
		this.posY = y;
		float w = this.getWidth();
		float h = this.getHeight();
		// The anchor code picks which point of the box x and y name; example: code 33 at (100,
		// 200) with a 40 by 20 box gives a top-left of (80, 180), and unlisted codes treat the
		// point as the top-left.
		switch (anchor) {
		// 中上
		case 17:
			x -= w / 2;
			break;
		// 右上角
		case 24:
			x -= w;
			break;
		// 左中
		case 6:
			y -= h / 2;
			break;
		case 3:
			x -= w / 2;
			y -= h / 2;
			break;
		// 右中
		case 10:
			x -= w;
			y -= h / 2;
			break;
		// 左下
		case 36:
			y -= h;
			break;
		// 中下
		case 33:
			x -= w / 2;
			y -= h;
			break;
		// 右下
		case 40:
			x -= w;
			y -= h;
			break;
		default:
			break;
		}

		x = Camera.toGlX(x);
		y = Camera.toGlY(y);
		updateUnitPosition(x, y);
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public void setText(String text) {
		applyText(text, false);
	}

	public void applyText(String text, boolean immediately) {
		// Null or unchanged text is ignored; empty text is stored but no bitmap is rendered for
		// it.
		if (text != null && (this.text == null || !this.text.equals(text))) {
			this.text = text;
			if (!TextUtils.isEmpty(text)) {
				loadBitmap(immediately);
			}
		}
	}

	public void setTextAndLoad(String text) {
		applyText(text, true);
	}

	public void setEllipsis(String ellipsize) {
		this.ellipsis = ellipsize;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setPaint(TextPaint paint) {
		this.paint = paint;
		textSize = paint == null ? 0 : paint.getTextSize();
	}

	public String getText() {
		return text;
	}

	public TextPaint getPaint() {
		return paint;
	}

	/**
	 * Synchronized so two callers cannot start renderers for the same sprite at the same moment; a
	 * missing paint is an error, while empty text is silently skipped.
	 */
	public synchronized void loadBitmap(boolean immediately) {
		if (paint == null) {
			throw new IllegalArgumentException("The textPain is not specfied.");
		}
		if (text == null || text.equals("")) {
			return;
		}

		new TextBitmapRenderer(this, text, maxLines, ellipsis, paint, immediately);
	}

	@Override
	public void loadTextureFail() {
		try {
			// Rebuilds the bitmap synchronously; any failure is only printed.
			loadBitmap(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispatchSpecialShaderParam(int phrase, ShaderProgram currentShader) {
		if (phrase == -1) {
			float ow, oh;

			ow = 0.01f;
			oh = 0.01f;

			// For pass -1 the shader gets a fixed vector of 0.01, 0.01 and 1.
			currentShader.setVertexData(new float[] { ow, oh, 1.f });
		}
	}

	@Override
	public void onDestroy() {
		text = null;
		this.listener = null;
		// Text and listener are cleared first, so a late render has no listener to call.
		super.onDestroy();

		if (null != mTouchHost) {
			mTouchHost.setClickListener(null);
			mTouchHost.setContextualClickHandler(null);
		}
	}// end of method onDestroy

	@Override
	public void translateOffset(float dx, float dy, float dz) {
		super.translateOffset(dx, dy, dz);
		// Only anchored sprites track posX and posY; dy is negated because the pixel y used for
		// posY runs opposite to the GL y of the move.
		if (anchor >= 0) {
			posX += Camera.roundToPixels(dx);
			posY += Camera.roundToPixels(-dy);
		}
	}

	@Override
	public void measureLocation(float refPosX, float refPosY, float dx, float dy, float sx, float sy) {
		super.measureLocation(refPosX, refPosY, dx, dy, sx, sy);

		refPosX = Camera.toPixelX(refPosX);
		refPosY = Camera.toPixelY(refPosY);
		dx = Camera.roundToPixels(dx);
		dy = Camera.roundToPixels(-dy);

		// The anchor is scaled about the reference point and then shifted; example: ref 100, posX
		// 150, sx 2 and dx 10 give 100 + 10 + 100 = 210.
		if (this.anchor >= 0) {
			posX = refPosX + (dx + (posX - refPosX) * sx);
			posY = (posY - refPosY) * sy + dy + refPosY;
		}

		// Padding and maxWidth are multiplied in place, so repeated calls compound their scale
		// factors.
		this.paddingLeft2 *= sx;
		this.paddingTop2 *= sy;
		this.paddingRight2 *= sx;
		this.paddingBottom2 *= sy;

		this.maxWidth *= sx;
	}
}
