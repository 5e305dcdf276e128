/*
 * One callback that hands over the View that was selected.
 */
package com.norbelor.launcher.theme.ic.view;

import android.view.View;

public interface OnItemSelectListener {
    void onItemSelected(View view);
}
