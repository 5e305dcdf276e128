package com.norbelor.scene3d.ui;

import android.content.DialogInterface;

import com.gl.engine.view.GLBaseView;
import com.norbelor.scene3d.FolderInfo;

class DialogClickListener implements DialogInterface.OnClickListener {
    final GLBaseView view;
    final CellLayout cell;
    final FolderInfo item;

    DialogClickListener(CellLayout layout, FolderInfo folderInfo, GLBaseView baseView) {
        this.cell = layout;
        this.item = folderInfo;
        this.view = baseView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button but the positive one only dismisses. On positive, the folder view is destroyed
        // only if it exists and is not already destroyed.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            GLBaseView folderView = this.cell.findItemView(this.item);
            if (this.cell.releaseFolder(this.item, this.view) && folderView != null && !folderView.isDestroied()) {
                folderView.onDestroy();
                return;
            }
            return;
        }
        dialog.dismiss();
    }
}
