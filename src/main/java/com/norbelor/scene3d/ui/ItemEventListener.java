/*
 * Drop-hint panel callback for one item view inside a folder. The removal work happens on
 * drag-over. System apps, and non-app types inside the panel bounds, are removed through the
 * launcher; the folder then either closes or refreshes. Any other non-app type closes the folder
 * and opens a folder dialog that removes the item on confirm. Everything else is removed at once
 * from folders, from the view tree and from the database. A drop only arms the panel for widgets,
 * and a drag end pops the panel's last callback.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.AppState;
import com.lannonia.GlMatrixManager;
import com.ui.folder.anim.FolderView;
import com.norbelor.launcher.Launcher;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.ui.text.FolderDialog;
import com.norbelor.scene3d.utils.GestureHints;

class ItemEventListener implements PanelCallback {
	final FolderContent owner;
	final FolderView view;
	ItemEventListener(FolderContent folder, FolderView itemView) {
		owner = folder;
		view = itemView;
	}

	@Override
	public void onPanelDragEnter(DropHintPanel panel, DragEvent event) {
	}

	@Override
	public void onPanelDragEnd(DropHintPanel panel) {
		panel.removeLastCallback();
	}

	@Override
	public boolean onPanelDrop(DropHintPanel panel, DragEvent event) {
		if (event.dragInfo instanceof GlAppInfo) {
			ItemInfo item = ((GlAppInfo)event.dragInfo).getItemInfo();
			if (item instanceof WidgetViewInfo) {
				panel.setArmed(true);
			}
			
		}
		// Every drop reports true, whether or not the panel was armed.
		return true;
	}

	@Override
	public void onPanelDragOver(DropHintPanel panel, DragEvent event,
			boolean inPanelBounds) {
		// Cleared on every drag-over, before any type check.
		owner.canRemove = false;
		if (event.dragInfo instanceof GlAppInfo) {
			ItemInfo item = ((GlAppInfo)event.dragInfo).getItemInfo();
			if (item instanceof AppInfo) {
				// System apps, and non-app types dragged over the left half (inPanelBounds), go
				// through ItemUpdater and never reach the removal below.
				if (((AppInfo)item).system || (inPanelBounds && !((AppInfo)item).isAppType())) {
					// The same flag controls two things: whether RefreshRunnable refreshes after
					// the removal succeeds, and whether the folder closes here (true) or refreshes
					// at once (false).
					boolean refresh = GestureHints.shouldShowGestureHint((Launcher)GlMatrixManager.activity);
					AppState.launcher.removeAppWithCallback((AppInfo)item, new RefreshRunnable(this, refresh), new NoOpRunnable(this));
					if (refresh) {
						owner.folderPage.closeFolder(true);
						return;
					}
					owner.refresh();
					return;
				}
			}
		}
		// Non-app payloads stop here. An AppInfo that is neither a system app nor inside the
		// bounds falls through from the branch above and continues.
		if (!(event.dragInfo instanceof GlAppInfo)) {
			return;
		}
		ItemInfo item = ((GlAppInfo)event.dragInfo).getItemInfo();
		if (item instanceof AppInfo && !((AppInfo)item).isAppType()) {
			owner.folderPage.closeFolder(true);
			// The dialog's RemoveItemRunnable removes the item from folders and detaches this
			// listener's view. Nothing here deletes the database row.
			FolderDialog.show(GlMatrixManager.activity, (AppInfo)item, 25, new RemoveItemRunnable(this, item));
		} else {
			// Order: folder membership first, then the child view, then the database row, then a
			// refresh of the folder.
			AppInfoManager.getInstance().removeFromFolders(item);
			owner.removeChild(view, true);
			FavoritesDb.deleteItem(item);
			owner.refresh();
		}
	}
}
