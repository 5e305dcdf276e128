/*
 * Connects the pinch gesture detector to the scene. A visibility change enters or leaves the
 * workspace overview, level zero opens the hidden apps view, and the callback reports itself
 * visible only while the workspace is idle and no drag is running.
 */
package com.norbelor.scene3d.ui;

import android.app.Activity;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.ui.text.Visibility;

class MenuActionCallback implements Visibility {
        final SceneView owner;

        MenuActionCallback(SceneView pGLLauncherView) {
                owner = pGLLauncherView;
        }

        @Override
        public void setLevel(final int pLevel) {
                // Any level other than zero is ignored.
                if (pLevel == 0) {
                        final Activity activity = GlMatrixManager.activity;
                        // Launcher.class.cast throws ClassCastException if the current activity is
                        // not a Launcher.
                        PluginTransfer.OPEN_HIDEAPP_VIEW(Launcher.class.cast(activity));
                }
        }

        @Override
        public void setVisible(final boolean pOpen) {
                if (pOpen) {
                        //sync with workspace
                        owner.contentView.enterOverview();
                } else {
                        owner.contentView.exitOverview();
                }
        }

        @Override
        public boolean isVisible() {
                return owner.contentView.isIdle() && !owner.touchDispatcher.isDragging();
        }
}
