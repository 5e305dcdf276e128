/*
 * Runnable that asks the folder page to show the soft keyboard for the given EditText.
 */
package com.norbelor.scene3d.ui;

import android.widget.EditText;

class ShowInputRunnable implements Runnable {
	final FolderPageView owner;
	final EditText input;
	ShowInputRunnable(FolderPageView folder, EditText text) {
		owner = folder;
		input = text;
	}

	@Override
	public void run() {
		owner.showKeyboard(input);
	}

}
