/*
 * Receives PageScroller scroll state changes: 0 idle, 1 dragging, 2 animating.
 */
package com.norbelor.launcher.paging;

public interface PageStateListener {
   void onScrollStateChanged(int state);
}
