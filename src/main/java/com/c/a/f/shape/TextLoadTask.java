/*
 * Loads the background texture and text texture for a DynamicTextSprite as a pool task. The
 * nine-patch is fetched by a key built from the resource id. It is swapped in under the owner's
 * lock, releasing the old one. The text texture is made once, then given the text, and the sprite
 * is shown under the same lock. The owner's loading flag is raised for the whole run.
 */
package com.c.a.f.shape;

import android.text.TextPaint;

import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;
import com.gl.NinePatchTexture;
import com.gl.TextTexture;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;

class TextLoadTask implements Handler2 {
	final DynamicTextSprite owner;
	int resId;
	String text;
	TextPaint paint;

	TextLoadTask(DynamicTextSprite owner, String text, int resId, TextPaint paint) {
		this.owner = owner;
		this.resId = resId;
		this.text = text;
		this.paint = paint;
	}

	@Override
	public void handle(Payload data) {
		if (text == null)
			return;
		owner.loading = true;
		// Loading happens outside the lock, so drawing is blocked only while references are
		// swapped.
		NinePatchTexture texture = TextureLoader.loadIndexedTexture("GL_Nine_res_id_" + resId, resId);
		synchronized (owner.lock) {
			if (owner.texture != null) {
				owner.texture.release();
			}
			owner.texture = texture;
		}
		// The text texture is reused across loads; padding of one scaled unit left and right and
		// zero top and bottom is set only when it is first made.
		if (owner.textTexture == null) {
			owner.textTexture = new TextTexture();
			float paddingX = Camera.applyUnitScale(1);
			float paddingTop = Camera.applyUnitScale(0);
			float paddingBottom = Camera.applyUnitScale(0);
			owner.textTexture.setPadding(paddingX, paddingTop, paddingX, paddingBottom);
		}
		// Setting text and visibility together means drawSelf never shows the sprite with the old
		// text.
		synchronized (owner.lock) {
			owner.textTexture.setText(text, paint);
			owner.setVisible(true);
		}
		owner.loading = false;
	}
}
