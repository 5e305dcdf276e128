/*
 * Receives PageScroller positions, starts of settling toward a target page, and committed page
 * changes.
 */
package com.norbelor.launcher.paging;

public interface PageScrollListener extends PageStateListener {
   void onPageScrolled(int position, float offset);

   void onPageSettled(int currentPage, int targetPage);

   void onPageSelected(int oldPage, int newPage);
}
