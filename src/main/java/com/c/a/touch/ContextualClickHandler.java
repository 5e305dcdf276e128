/*
 * Long-press callback for a target; returns whether the contextual click was handled.
 */
package com.c.a.touch;

public interface ContextualClickHandler {
	public boolean onContextualClick(TouchTarget target);
}
