/*
 * Runs the action, if one was given, for the positive dialog button, and dismisses the dialog for
 * any other button.
 */
package com.norbelor.scene3d.ui.text;

import android.content.DialogInterface;

final class RunOnPositiveClick implements DialogInterface.OnClickListener {
	final Runnable action;

	RunOnPositiveClick(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (action != null) {
				action.run();
			}
		} else {
			dialog.dismiss();
		}
	}
}
