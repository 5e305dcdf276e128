package com.norbelor.scene3d.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The scene's dialog builder: a plain AlertDialog.Builder.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
