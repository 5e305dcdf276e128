/*
 * Draws a line of text over a nine-patch background as a GL view, sized to fit the text. setText
 * normalises the value and submits a TextLoadTask to the pool. That task fills texture and
 * textTexture under lock and makes the sprite visible. On each frame drawSelf takes the same lock,
 * so drawText never sees a half-swapped pair. Position is the background's top-right corner in
 * pixels, shifted by offset, and setPosition also starts a short window in which drawText moves
 * the already-built mesh.
 */
package com.c.a.f.shape;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.drarivio.pool.PoolManager;
import com.gl.NinePatchTexture;
import com.gl.TextTexture;
import com.lannonia.Camera;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;

@SuppressLint("WrongCall")
public class DynamicTextSprite extends GLBaseView {

	/**
	 * Background mesh; it is rebuilt in drawText whenever its rounded size stops matching the text
	 * plus padding.
	 */
	MeshSprite2 mesh;

	private int resId;// 纹理资源
	private String text;
	NinePatchTexture texture;
	TextTexture textTexture;
	private float paddingX, paddingY;// 文字和背景边框的内边距
	private float posX, posY;// 背景左上角的位置
	private float depth = 0;// z轴向深度
	private float offsetX, offsetY;// 背景框和文字相对于指定位置的偏移量
	private TextPaint paint;

	/**
	 * Count of remaining draws during which drawText moves an unchanged-size mesh to the current
	 * position; setPosition sets it to 5.
	 */
	private byte moveFrames = 0;// 移动动画的帧数
	/**
	 * TextLoadTask sets this while it swaps textures. drawSelf always takes lock before drawing.
	 */
	boolean loading = false;
	/**
	 * Guards texture and textTexture between the pool thread in TextLoadTask and drawSelf.
	 */
	Object lock = new Object();

	public DynamicTextSprite() {
		super();
		this.setCanTouch(false);
		this.setVisible(false);
		this.mesh = new MeshSprite2();
	}

	@Override
	public DynamicTextSprite clone() {
		DynamicTextSprite fresh = new DynamicTextSprite();
		copyTo(fresh);
		return fresh;
	}

	/**
	 * 拷贝属性拷贝到另外一个实例中
	 */
	public void copyTo(DynamicTextSprite fresh) {
		if (fresh == null)
			return;

		fresh.posX = posX;
		fresh.posY = posY;
		fresh.depth = depth;
		fresh.paddingX = paddingX;
		fresh.paddingY = paddingY;
		fresh.offsetY = offsetY;
		fresh.offsetX = offsetX;

		// The mesh is cloned rather than shared, while textures and paint are shared by reference.
		if (mesh != null)
			fresh.mesh = mesh.clone();

		fresh.paint = paint;
		fresh.text = text;
		fresh.resId = resId;
		fresh.texture = texture;
		fresh.textTexture = textTexture;
		// Both sprites now hold the same textures, so the copy takes its own retain to pair with
		// the release in its onDestroy.
		if (fresh.texture != null) {
			fresh.texture.retain();
		}
		if (fresh.textTexture != null) {
			fresh.textTexture.retain();
		}
		fresh.setVisible(isVisible());
	}

	public DynamicTextSprite(FboViewGroup parent) {
		this();
		if (parent != null) {
			parent.addChild(this);
		}
	}

	/**
	 * 设置文字和背景框的相对容器的offset
	 */
	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (mesh != null) {
			mesh.setAlpha(alpha);
		}
	}

	/**
	 * 设置绘图的位置
	 * 
	 * @param posX
	 *            背景框的x位置
	 * @param posY
	 *            背景框的y位置
	 */
	public void setPosition(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
		// 设置位置的同时启动动画
		moveFrames = 5;// 移动5帧
	}

	/**
	 * 设置基于文字大小的背景框的内边距
	 */
	public void setBackgroundPadding(float paddingX, float paddingY) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
	}

	public void setText(int drawableResId, Object text, TextPaint paint) {
		// A zero id keeps the previous background resource, so text can be changed without passing
		// the id again.
		if (drawableResId != 0) {
			resId = drawableResId;
		}
		this.text = toText(text);
		this.paint = paint;
		// toText gives null or "" for null, non-positive numbers, blank strings and other types,
		// and any of those hides the sprite instead of loading.
		if (!TextUtils.isEmpty(this.text)) {
			loadText();
		} else {
			this.text = null;
			this.setVisible(false);
		}
	}

	public void clearText() {
		// Only a visible sprite is cleared; the background texture is released here but
		// textTexture is kept for reuse by the next load.
		if (isVisible()) {
			this.text = null;
			this.setVisible(false);
			if (texture != null) {
				texture.release();
				texture = null;
			}
		}
	}

	/**
	 * Example: Integer 12 gives "12", Integer 0 gives "", " ab " gives "ab", a Double gives "".
	 */
	private String toText(Object text) {
		String out = null;
		if (text == null) {
			out = null;
		} else if (text instanceof Integer) {
			int temp = (Integer) text;
			out = temp > 0 ? String.valueOf(temp) : "";
		} else if (text instanceof String) {
			String temp = (String) text;
			if (!temp.trim().equals("")) {
				out = temp.trim();
			} else {
				out = "";
			}
		} else {
			out = "";
		}
		return out;
	}

	public String getText() {
		return text;
	}

	@Override
	public void translateOffset(float dx, float dy, float dz) {
		// Only depth follows relative moves; x and y come from setPosition or translateTo.
		depth += dz;
	}

	@Override
	public void translateTo(float x, float y) {
		setPosition(Camera.toPixelX(x), Camera.toPixelY(y));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (textTexture != null) {
			textTexture.release();
			textTexture = null;
		}
		if (texture != null) {
			texture.release();
			texture = null;
		}
		if (mesh != null) {
			mesh.onDestroy();
			mesh = null;
		}
		this.paint = null;
	}// end of method onDestroy

	@Override
	public void onDraw() {
		if (!this.isVisible()) {
			return;
		}
	}

	@Override
	public void drawSelf() {
		synchronized (lock) {
			drawText();
		}
	}

	@Override
	public float getLeft() {
		// The right edge is posX + offsetX and the box extends left by the text width, or by 20
		// pixels before any text is loaded.
		return Camera.toGlX(posX + offsetX - (textTexture == null ? 20 : textTexture.getWidth()));
	}

	@Override
	public float getTop() {
		// offsetY is subtracted, so a positive offset raises the box on screen.
		return Camera.toGlY(posY - offsetY);
	}

	@Override
	public float getRight() {
		return Camera.toGlX(posX + offsetX);
	}

	@Override
	public float getBottom() {
		return Camera.toGlY(posY - offsetY + (textTexture == null ? 20 : textTexture.getHeight()));
	}

	private void drawText() {
		if (textTexture == null || texture == null) {
			return;
		}
		final float correctPosX = posX + offsetX;
		final float correctPosY = posY - offsetY;
		float w = (textTexture.getWidth() + paddingX * 2);
		float h = (textTexture.getHeight() + paddingY * 2);
		// The background is never narrower than it is tall; for text 10 by 30 with padding 4, w=18
		// and h=38 becomes 38 by 38.
		if (w < h) {
			w = h;
		}
		// Re-layout happens on the first draw and whenever the rounded size changes; the
		// background texture is attached to the mesh only once, with its own retain.
		if (mesh.getVertics() == null || mesh.getWidth() != Math.round(w) || mesh.getHeight() != Math.round(h)) {
			if (mesh.getTexture() == null) {
				mesh.setTexture(texture);
				texture.retain();
			}
			mesh.layout(correctPosX - w, correctPosY, w, h);
		} else {
			// Each of these draws shifts the mesh by the whole remaining difference to the target,
			// so it reaches the new position on the first such draw.
			if (moveFrames > 0) {
				float dx = Camera.toGlX(correctPosX - w) - mesh.getLeft();
				float dy = Camera.toGlY(correctPosY) - mesh.getTop();
				if (dx != 0 || dy != 0) {
					mesh.translateOffset(dx, dy, 0);
				}
				moveFrames--;
			}
		}
		mesh.onDraw();
		// The text is drawn at the centre of the background box.
		float x = correctPosX - w / 2;
		float y = correctPosY + h / 2;
		SpriteRenderer.drawSpriteSimple(textTexture, x, y, 3, getAlpha());
	}

	private void loadText() {
		// Nothing is loaded until text, a background resource and a paint are all present.
		if (TextUtils.isEmpty(text) || resId == 0 || paint == null) {
			return;
		}
		PoolManager.submit(null, new TextLoadTask(this, text, resId, paint));
	}
}
