/*
 * Handles the add-apps dialog buttons for a folder; cancel only hides the dialog. OK needs a
 * select dialog from the folder page. It adds every selected item, removes every unselected one
 * and reports the folder with -1. It then closes the folder if it is now empty, or refreshes it if
 * anything changed.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;

import java.util.ArrayList;

class PageLoadCallback implements DialogActionListener {
	final FolderContent owner;
	PageLoadCallback(FolderContent folder) {
		owner = folder;
	}

	@Override
	public void onCancel(HideAppsDialog dialog) {
		dialog.hideDialog(true);
	}

	@Override
	public void onOk(HideAppsDialog dialog) {
		GlSelectDialog selectDialog = owner.folderPage.getListener();
		// Without a select dialog, OK does nothing and the dialog stays open.
		if (selectDialog != null) {
			boolean callUpdate = false;
			// Creates pendingItems if needed, before any addToFolder call.
			if (owner.pendingItems == null) {
				owner.pendingItems = new ArrayList<ItemInfo>();
			}
			ArrayList<ItemInfo> list = selectDialog.getSelectedItems();
			if (list != null && list.size() > 0) {
				for (ItemInfo item : list) {
					owner.addToFolder(item);
				}
				callUpdate = true;
			}
			ArrayList<ItemInfo> unselected = selectDialog.getUnselectedItems();
			if (unselected != null && unselected.size() > 0) {
				for (ItemInfo item : unselected) {
					owner.removeFromFolder(item);
				}
				callUpdate = true;
			}
			FolderInfo folderInfo = (FolderInfo)owner.glInfo.getItemInfo();
			// An emptied folder hides the dialog and closes the folder, and the refresh is
			// skipped.
			if (folderInfo.getContents().size() < 1) {
				owner.notifyItemUpdate(-1, owner.glInfo);
				if (owner.folderPage != null) {
					dialog.hideDialog(true);
					owner.folderPage.closeFolder(true);
					return;
				}
			} else {
				owner.notifyItemUpdate(-1, owner.glInfo);
			}
			// Refresh runs only if at least one item was added or removed.
			if (callUpdate) {
				owner.refresh();
			}
			dialog.hideDialog(true);
		}
	}

}
