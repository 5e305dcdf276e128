/*
 * Callback the carousel uses to report a page selection; both calls shown pass 0.
 */
package com.norbelor.scene3d.ui;

interface PageSelectionListener {

    void onPageSelected(int index);

}
