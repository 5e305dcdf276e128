/*
 * Callback run after a TextSprite's new text bitmap has been set.
 */
package com.c.a.f.shape;

public abstract interface TextLoadListener {
	public void onTextLoaded(TextSprite sprite);
}
