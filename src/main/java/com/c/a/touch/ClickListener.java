/*
 * Callback that receives the touch target when a handler performs a click.
 */
package com.c.a.touch;

public interface ClickListener {
	public void onClick(TouchTarget target);
}
