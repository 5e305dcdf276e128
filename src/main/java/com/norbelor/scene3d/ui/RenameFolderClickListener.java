/*
 * Dialog button handler that renames a folder from an EditText. It hides the keyboard, stops if
 * the page is destroyed, and ignores input that is blank after trimming. A title longer than
 * maxLength is rejected with a toast. Otherwise it updates the title region, the item's title and
 * the current page's title. It then saves through the page and FavoritesDb.
 */
package com.norbelor.scene3d.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.utils.ToastUtils;

class RenameFolderClickListener implements DialogInterface.OnClickListener {
	final FolderPageView owner;
	final EditText input;
	final int maxLength;
	final Context context;
	final TouchRegion titleSink;
	final GlAppInfo target;
	RenameFolderClickListener(FolderPageView folder, EditText input, int maxLength, Context context, TouchRegion region, GlAppInfo appInfo) {
		owner = folder;
		this.input = input;
		this.maxLength = maxLength;
		this.context = context;
		titleSink = region;
		target = appInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.hideKeyboard(input);
		// The keyboard is hidden before this check, so it closes even on a destroyed page.
		if (owner.isDestroied()) return;
		String newTitle = input.getText().toString();
		if (newTitle != null
				&& !("".equals(newTitle.trim()))) {
			// The length is measured on the untrimmed text. For example, with maxLength 10, two
			// spaces plus ten letters is 12 characters and is rejected.
			if (newTitle.length() > maxLength) {
				ToastUtils.show(context, (ResourceIds.getStringId(GlMatrixManager.activity, "folder_title_too_long")));
			} else {
				titleSink.setText(newTitle);
				target.getItemInfo().title = newTitle;
				if (owner.getCurrentPage() != null) {
					owner.getCurrentPage().onPackageChanged(newTitle);
				}
				owner.saveItem(target);
				FavoritesDb.updateItem(target.getItemInfo());
			}
		}	
	}

}
