/*
 * Notified when the dialog starts showing and when its hide animation starts.
 */
package com.norbelor.scene3d.ui;

interface DialogEventListener {

	void onShow(HideAppsDialog dialog);

	void onHide(HideAppsDialog dialog);

}
