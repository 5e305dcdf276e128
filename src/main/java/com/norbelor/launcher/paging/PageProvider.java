/*
 * Supplies the page count and page width, and receives scroll start and update calls.
 */
package com.norbelor.launcher.paging;

public interface PageProvider {
   int getPageCount();

   void onScrollStart();

   void onScrollUpdate();

   int getPageWidth();
}
