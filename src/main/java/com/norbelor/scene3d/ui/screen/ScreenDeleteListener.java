/*
 * Drop-panel callback for deleting a page from the WorkspaceView. A drop is accepted and the panel
 * armed only when a page is selected and its content's isDeleteButtonAllowed returns true;
 * otherwise a toast is shown. Dragging over the panel locks interaction and flips the selected
 * page from 0 to 90 degrees. warningShown carries a rejected drop to drag end, where the editor is
 * cancelled unless interaction was locked.
 */
package com.norbelor.scene3d.ui.screen;

import android.app.Activity;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.utils.ToastUtils;

class ScreenDeleteListener implements PanelCallback {
    private boolean warningShown = false;
    final WorkspaceView host;

    ScreenDeleteListener(WorkspaceView workspaceView) {
        this.host = workspaceView;
    }

    @Override
    public boolean onPanelDrop(DropHintPanel panel, DragEvent drag) {
        boolean allowed;
        // Reset on every drop so a rejection from an earlier drop never reaches onPanelDragEnd.
        this.warningShown = false;
        if (this.host.selectedItem == null || !this.host.selectedItem.page.isDeleteButtonAllowed()) {
            allowed = false;
        } else {
            allowed = true;
        }
        if (allowed) {
            panel.setArmed(true);
        } else {
            // Records the rejection so onPanelDragEnd knows to cancel the editor.
            this.warningShown = true;
            Activity activity = GlMatrixManager.activity;
            ToastUtils.show(activity, ResourceIds.getStringId(activity, "screen_manager_screen_not_deletable_non_empty"));
        }
        return allowed;
    }

    @Override
    public void onPanelDragEnter(DropHintPanel panel, DragEvent drag) {
        this.warningShown = false;
    }

    @Override
    public void onPanelDragOver(DropHintPanel panel, DragEvent drag, boolean cursorInPanel) {
        if (this.host.selectedItem != null) {
            // Locking makes SlideEndListener only recompute page indices and return, and stops
            // onPanelDragEnd from cancelling the editor.
            this.host.interactionLocked = true;
            this.host.selectedItem.startFlip(0.0f, 90.0f);
        }
    }

    @Override
    public void onPanelDragEnd(DropHintPanel panel) {
        if (this.host.selectedItem != null && this.warningShown) {
            this.warningShown = false;
            if (!this.host.interactionLocked) {
                this.host.editor.cancel();
            }
        }
    }
}
