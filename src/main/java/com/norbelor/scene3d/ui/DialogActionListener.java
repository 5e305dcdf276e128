/*
 * Receives the dialog's ok and cancel button clicks, passing the dialog back.
 */
package com.norbelor.scene3d.ui;

interface DialogActionListener {

	void onOk(HideAppsDialog dialog);

	void onCancel(HideAppsDialog dialog);

}
