/*
 * Contextual callback that takes no target; TouchHandler ORs its result with the click handler's.
 */
package com.c.a.touch;

public interface ContextualEventListener {
	public boolean onContextualEvent();
}
