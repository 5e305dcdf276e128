/*
 * Shows the drop-failure toast, looking up the string resource id by name against the current
 * activity each time it runs.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.scene3d.utils.ToastUtils;

class DropFailureNotifier implements Runnable {
    final FolderLayout owner;
    DropFailureNotifier(FolderLayout pOwner) {
      owner = pOwner;
    }

    public void run() {
      ToastUtils.show(GlMatrixManager.activity,
          ResourceIds.getStringId(GlMatrixManager.activity, "fail_to_drop_this_icon"));
    }
  }
