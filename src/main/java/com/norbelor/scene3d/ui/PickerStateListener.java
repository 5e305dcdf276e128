/*
 * Dims the owner's content while the picker is shown, restores it when the picker hides, and then
 * clears the owner's picker reference.
 */
package com.norbelor.scene3d.ui;

class PickerStateListener implements DialogEventListener {
    final HideAppsView owner;

    PickerStateListener(HideAppsView hideAppsView) {
        this.owner = hideAppsView;
    }

    @Override
    public void onShow(HideAppsDialog dialog) {
        owner.fadeContent(false);
    }

    @Override
    public void onHide(HideAppsDialog dialog) {
        owner.fadeContent(true);
        owner.hiddenAppsPicker = null;
    }
}
