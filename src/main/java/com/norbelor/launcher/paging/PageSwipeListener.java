/*
 * Receives PageScroller vertical swipes: 1 downward, -1 upward.
 */
package com.norbelor.launcher.paging;

public interface PageSwipeListener {
   void onSwipe(int direction);
}
