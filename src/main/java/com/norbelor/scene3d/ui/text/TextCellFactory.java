/*
 * Builds a recyclable, auto-sized TextSprite under a parent, with the given anchor, offset, line
 * limit, ellipsis, paint and touchability.
 */
package com.norbelor.scene3d.ui.text;

import android.text.TextPaint;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;

public class TextCellFactory {

	public static TextSprite createTextCell(FboViewGroup parent, String text, int lines, String ellipsis, TextPaint textPaint, boolean touchable, int anchor,
			float offsetX, float offsetY) {
		TextSprite sprite = new TextSprite(parent);
		sprite.setAnchor(anchor, offsetX, offsetY);
		sprite.setCanRecycleBmp(true);
		sprite.setCanTouch(touchable);
		sprite.setEllipsis(ellipsis);
		sprite.setMaxLines(lines);
		sprite.setPaint(textPaint);
		sprite.setAutoSize(true);
		// The text is applied last, after every setting on the sprite is in place.
		sprite.applyText(text, true);
		return sprite;
	}
}
