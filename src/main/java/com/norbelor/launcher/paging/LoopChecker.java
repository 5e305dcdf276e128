/*
 * Tells PageScroller whether paging wraps between the last and first pages.
 */
package com.norbelor.launcher.paging;

public interface LoopChecker {
   boolean canLoop();
}
