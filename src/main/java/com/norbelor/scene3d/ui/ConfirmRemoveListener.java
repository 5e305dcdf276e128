package com.norbelor.scene3d.ui;

import android.content.DialogInterface;

import com.norbelor.scene3d.FolderInfo;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final FolderInfo target;
    final FolderLayout owner;

    ConfirmRemoveListener(FolderLayout owner, FolderInfo target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button moves the folder's items to the screen and destroys the
        // pending drag view. Any other button just dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.owner.moveItemsToScreen(this.target);
            if (this.owner.pendingDragItem != null) {
                this.owner.removeChildView(this.owner.pendingDragItem);
                this.owner.pendingDragItem.onDestroy();
                this.owner.pendingDragItem = null;
                return;
            }
            return;
        }
        dialog.dismiss();
    }
}
